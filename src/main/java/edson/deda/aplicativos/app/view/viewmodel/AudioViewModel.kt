/*
 * Connects in the background to the playback service's media session through a MediaController and
 * mirrors the player's state into LiveData for the UI. Construction starts the connection. When
 * the future completes, the controller is posted, a Player.Listener is attached and the
 * service-playing flag is set. Commands that read controller.value do nothing until that post has
 * landed, while the click handlers take a controller argument instead. The listener feeds the
 * now-playing title, seek position and playing flag, and onCleared releases the controller future.
 */
package edson.deda.aplicativos.app.view.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import edson.deda.aplicativos.app.services.PlaybackService
import timber.log.Timber

class AudioViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the Application, so the session token and controller are tied to the process rather
     * than to any activity.
     */
    private val context: Context by lazy { application }

    // LiveData para currentBookNumber e currentChapter
    private val _currentBookNumber = MutableLiveData<Int>()
    val currentBookNumber: LiveData<Int> = _currentBookNumber

    private val _currentChapterNumber = MutableLiveData<Int>()
    val currentChapterNumber: LiveData<Int> = _currentChapterNumber

    private val _currentTotalOfChapters = MutableLiveData<Int>()
    val currentTotalOfChapters: LiveData<Int> = _currentTotalOfChapters

    private val _currentPlaylist = MutableLiveData<List<MediaItem>>()
    val currentPlaylist: LiveData<List<MediaItem>> = _currentPlaylist

    private val _nowPlayingTitle = MutableLiveData<Pair<String, String>>()
    val nowPlayingTitle: LiveData<Pair<String, String>> = _nowPlayingTitle

    private val _seekBarPosition = MutableLiveData<Long>()
    val seekBarPosition: LiveData<Long> = _seekBarPosition

    private val _trackDuration = MutableLiveData<Long>()
    val trackDuration: LiveData<Long> = _trackDuration

    private val _elapsedTime = MutableLiveData<Long>()
    val elapsedTime: LiveData<Long> = _elapsedTime

    /**
     * Filled with postValue, so its value appears only after the main thread handles the post,
     * which is later than the .value writes in setController.
     */
    private val _controller = MutableLiveData<MediaController>()
    val controller: LiveData<MediaController> = _controller

    private val _isConnected = MutableLiveData<Boolean>()
    private val _isPlaying = MutableLiveData<Boolean>()
    val isPlaying: LiveData<Boolean> = _isPlaying

    private val _isServicePlaying = MutableLiveData<Boolean>()
    val isServicePlaying: LiveData<Boolean> = _isServicePlaying

    private val _playerEvent = MutableLiveData<Player.Event>()
    val playerEvent: LiveData<Player.Event> = _playerEvent

    private val _currentPosition = MutableLiveData<Long>()
    val currentPosition: LiveData<Long> = _currentPosition

    private val _currentMediaItemIndex = MutableLiveData<Int>()
    val currentMediaItemIndex : LiveData<Int> = _currentMediaItemIndex


    /**
     * Assigned from init, so it is ready before any public method or onCleared can touch it.
     */
    private lateinit var controllerFuture : ListenableFuture<MediaController>
    var userAlreadyClickedOnItem = false

    private lateinit var sessionToken : SessionToken

    init {
        initializeController()
    }

    private fun initializeController() {
        sessionToken =
            SessionToken(context, ComponentName(context, PlaybackService::class.java))
        controllerFuture =
            MediaController.Builder(context, sessionToken)
                .buildAsync()
        // With directExecutor, setController runs on whatever thread completes the future, and its
        // .value writes require that to be the main thread.
        controllerFuture.addListener({
            setController()
        }, MoreExecutors.directExecutor())
    }

    private fun setController() {
        // Does not block, because the listener only runs after completion, but it throws if the
        // connection failed or the future was cancelled.
        val controller : MediaController = this.controllerFuture.get()
        _controller.postValue(controller)
        setupPlayerEventListeners(controller)
        _isConnected.value = controller.isConnected
        // Set as soon as the connection succeeds, so an observer of isServicePlaying can still see
        // controller.value as null for a moment.
        toggleServiceIsPlaying()
    }

    private fun toggleServiceIsPlaying() {
        _isServicePlaying.value = true
    }

    fun setupPlayerWithMediaItems(listOfChapters : List<MediaItem>) {
        // Drops the list if the controller has not been posted yet; otherwise it replaces the
        // whole playlist.
        controller.value?.setMediaItems(listOfChapters)
        controller.value?.prepare()
    }

    fun playChapterNumber(chapterNumber : Int) {
        controller.value?.let { controller ->
            controller.prepare()
            // chapterNumber is a zero-based playlist index, so 3 starts the fourth item at 0 ms.
            controller.seekTo(chapterNumber, 0)
            controller.play()

        }
    }

    private fun setupPlayerEventListeners(controller: MediaController) {
        controller.addListener(object : Player.Listener {
            // Also fires on automatic advance to the next item; metadata fields that are null
            // become the text "null".
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                mediaItem?.let { mediaItem ->
                    setNowPlayingTitle(mediaItem.mediaMetadata.artist.toString(), mediaItem.mediaMetadata.title.toString())
                }
            }

            override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
                // Only user or app seeks are recorded; automatic transitions leave currentPosition
                // unchanged.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    // Posição alterada por uma busca (seek)
                    _currentPosition.value = controller.currentPosition
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _isPlaying.value = isPlaying
                Timber.d("onIsPlayingChanged | position: ${controller.currentPosition}")
            }
        })
    }

    /**
     * Callers pass the controller, usually controller.value, and null makes this a no-op.
     */
    fun onPlayPauseClicked(controller: MediaController?) {
        controller?.let { controller ->
            if (controller.isPlaying) {
                controller.pause()
            } else {
                controller.play()
            }
        }
    }

    /**
     * Same steps as playChapterNumber: prepare, seek to index chapterNumber at 0 ms, then play.
     */
    fun playNow(chapterNumber : Int) {
        controller.value?.let { controller ->
            controller.prepare()
            controller.seekTo(chapterNumber, 0)
            controller.play()

        }
    }


    fun onNextClicked(controller: MediaController?) {
        controller?.seekToNext()
        // The index is read right after the seek; with a null controller the LiveData is set to
        // null.
        _currentMediaItemIndex.value = controller?.currentMediaItemIndex
        Timber.d("onNextClicked | position: ${controller?.currentMediaItemIndex}")
        Timber.d("onNextClicked | position: ${controller?.currentPosition}")
        Timber.d("onNextClicked | position: ${controller?.currentMediaItem?.mediaMetadata?.title}")
        Timber.d("onNextClicked | position: ${controller?.currentMediaItem?.mediaMetadata?.artist}")
        Timber.d("onNextClicked | position: ${controller?.currentMediaItem?.mediaMetadata?.albumTitle}")
        Timber.d("onNextClicked | position: ${controller?.currentMediaItem?.mediaMetadata?.albumArtist}")
    }


    fun onPreviousClicked(controller: MediaController?) {
        // If playback is past the start of the item, seekToPrevious may restart the current item,
        // and then the index stays the same.
        controller?.seekToPrevious()
        _currentMediaItemIndex.value = controller?.currentMediaItemIndex

    }

    fun updateCurrentPlaylist(playlist : List<MediaItem>) {
        _currentPlaylist.value = playlist
    }

    fun setNowPlayingTitle(artist: String, title: String) {
        _nowPlayingTitle.value = Pair(artist, title)
    }

    private fun cleanupResources() {
        // Releases the controller whether or not it was delivered yet; a future that is still
        // pending is cancelled, and media3 then releases the controller it was building.
        MediaController.releaseFuture(controllerFuture)
    }

    fun clearFuture() {
        // Has no effect on a future that has already completed, so a connected controller stays
        // alive until onCleared releases it.
        controllerFuture.cancel(false)
    }

    /**
     * Called when the ViewModel is destroyed; this is the only place the controller is released.
     */
    override fun onCleared() {
        super.onCleared()
        cleanupResources()
    }
}
