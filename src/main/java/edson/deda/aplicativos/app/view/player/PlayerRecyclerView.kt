package edson.deda.aplicativos.app.view.player

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.data.PlayerData
import edson.deda.aplicativos.app.view.adapters.AudioPlaylistAdapter
import edson.deda.aplicativos.app.view.viewmodel.AudioViewModel
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel

import timber.log.Timber

/**
 * The PlayerRecyclerView class is responsible for setting up and managing the RecyclerView
 * that lists the chapters of the player, which act as a playlist.
 */
class PlayerRecyclerView(
    private val recyclerView: RecyclerView,
    private val audioVM: AudioViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
) : AudioPlaylistAdapter.OnPlaylistItemClicked {
    /**
     * Read once at construction; construction fails unless the shared view model already holds
     * player data.
     */
    private val playerData: PlayerData = sharedViewModel.playerData.value
        ?: throw IllegalStateException("PlayerData must not be null")

    init {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Row count equals the URL count, so the list and the built media items always have the
        // same length and index i maps to media item i.
        recyclerView.adapter = AudioPlaylistAdapter(
            context,
            playerData.listaDeUrls?.size ?: 0, // we get the numbers of chaptersUrl from our ListOfUrl at PlayerData
            playerData.nomeDoLivro ?: "Unknown Book", // Nome do livro ou um valor padrão
            "aaaa",
            this,
            playerData,

        )
        // Runs from init, so the player is loaded with the full playlist as soon as this object is
        // created, before any click.
        audioVM.updateCurrentPlaylist(
            metadataBuilder()
        )

        audioVM.setupPlayerWithMediaItems(
            metadataBuilder()
        )
    }

    /**
     * Callback that is triggered when the audio is clicked (nomeDoLivro-nomeDoCapitulo) by the
     * user.
     * Is inside this function that the FULL LIST OF URLs is updated and the MediaStyle Notification
     * Metadata is _PROPERLY SET UP_.
     */
    override fun onItemClicked(
        nomeDoLivro: String,
        nomeDoCapitulo: String,
        numeroDoCapitulo: Int,
    ) {
        Timber.d("onItemClicked: Livro = $nomeDoLivro, Cap. = $nomeDoCapitulo, Num. = $numeroDoCapitulo")

        // When an item is clicked it is meant to be played, so the current playlist is updated first
        audioVM.updateCurrentPlaylist(
            metadataBuilder()
        )

        audioVM.setupPlayerWithMediaItems(
            metadataBuilder()
        )

        // The index is 0-based and equals the mediaId given in metadataBuilder, so row position
        // and player position agree.
        audioVM.playChapterNumber(numeroDoCapitulo)
    }

    fun updateItemForIndexChange(
        newIndex: Int,
    ) {
        val adapter = recyclerView.adapter as? AudioPlaylistAdapter
        if (adapter != null) {
            adapter.updateItemForIndexChange(newIndex)

            // Assumes the layout manager set in setupRecyclerView; a different manager would throw
            // here.
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

            // Verifica se o item está dentro da visualização atual
            if (newIndex in firstVisibleItemPosition..lastVisibleItemPosition) {
                // Smooth scrolling is only used when the row is already on screen, so long jumps
                // don't animate through many rows.
                recyclerView.smoothScrollToPosition(newIndex) // Faz uma rolagem suave se estiver na visualização
            } else {
                // Se o item estiver fora da área visível, faz a rolagem diretamente para o item
                recyclerView.scrollToPosition(newIndex)
            }
        }
    }

    /**
     * The media items are built here, inside a separate function [metadataBuilder], so that they can be used
     * inside both the [onItemClicked] method and [setupRecyclerView] method.
     */
    private fun metadataBuilder(): List<MediaItem> {
        // Re-read here rather than using the field, so each rebuild reflects the view model's
        // current data.
        val playerData: PlayerData = sharedViewModel.playerData.value
            ?: throw IllegalStateException("PlayerData must not be null")

        // Both URIs point to app launcher icons as android.resource URIs built from the resource
        // id; only the small one is attached as artwork.
        val mediaArtworkUriSmall: Uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.packageName)
            .appendPath(R.mipmap.ic_launcher_foreground.toString())
            .build()

        val mediaArtworkUriLarge: Uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.packageName)
            .appendPath(R.mipmap.ic_launcher_round.toString())
            .build()

        // The order of our list of urls gets respected.
        return playerData.listaDeUrls?.mapIndexed { index, urls ->
            val chapterNumber = index + 1
            // Same comma-split rule as the adapter, so notification titles match row titles, e.g.
            // index 2 without a name becomes "Chapter 3".
            val name =
                playerData.nomeDoCapitulo?.split(",")?.getOrNull(index) ?: "Chapter $chapterNumber"

            val mediaMetadata = MediaMetadata.Builder()
                .setTitle(name)
                .setDisplayTitle("$name - ${playerData.nomeDoLivro}")
                .setSubtitle(context.getString(R.string.app_name))
                .setArtist(playerData.nomeDoLivro ?: "Unknown Artist")
                .setAlbumArtist(playerData.nomeDoLivro ?: "Unknown Artist")
                .setAlbumTitle(context.getString(R.string.app_name))
                .setArtworkUri(mediaArtworkUriSmall)
                .setIsBrowsable(false)
                .setIsPlayable(true)
                .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                .build()

            // mediaId is the 0-based index as text, e.g. "0" for the first chapter; with no URL
            // list the result is empty and the player gets no items.
            MediaItem.Builder()
                .setMediaId(index.toString())
                .setMediaMetadata(mediaMetadata)
                .setUri(urls)
                .build()
        } ?: emptyList()
    }
}
