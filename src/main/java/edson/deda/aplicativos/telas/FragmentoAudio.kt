/*
 * Drives an audio player screen. It inflates a view binding, locks the host activity to portrait,
 * and connects the buttons and a list to an AudioViewModel owned by this fragment and a
 * SharedViewModel owned by the activity. After the views are cached, LiveData observers do the
 * work: playback state switches the play/pause icon, the title updates the text line, the item
 * index moves the list, and a controller emission stores the MediaController and attaches the
 * button listeners. Until a controller arrives, the buttons have no click listeners. onDestroyView
 * removes the observers and releases the binding.
 */
package edson.deda.aplicativos.telas

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.uteis.logFireBase
import edson.deda.aplicativos.app.view.player.PlayerRecyclerView
import edson.deda.aplicativos.app.view.viewmodel.AudioViewModel
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel
import edson.deda.aplicativos.databinding.FragmentAudioBinding

class FragmentoAudio : Fragment() {

    private var _binding: FragmentAudioBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var backButton: MaterialButton
    private lateinit var nextButton: MaterialButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var playPauseButton: MaterialButton
    private lateinit var currentItemTextView: MaterialTextView

    /**
     * Scoped to the activity, so other fragments of the same activity see the same instance;
     * audioViewModel below lives only as long as this fragment.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private val audioViewModel: AudioViewModel by viewModels()

    private lateinit var playerRecyclerView: PlayerRecyclerView
    private var controllerVM: MediaController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAudioBinding.inflate(inflater, container, false)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before PlayerRecyclerView is built, because that constructor reads the lateinit
        // recyclerView field.
        setupVariables()

        playerRecyclerView = PlayerRecyclerView(recyclerView, audioViewModel, sharedViewModel, requireContext())
        sharedViewModel.idiomaDoFragmento(true)

        setupAudioViewModel()

        // Each new index is passed to the list so the shown item follows the player.
        audioViewModel.currentMediaItemIndex.observe(viewLifecycleOwner) {
            playerRecyclerView.updateItemForIndexChange(it)
        }

        requireActivity().logFireBase("FragmentoAudio", "Iniciado")
    }

    private fun setupAudioViewModel() {
        audioViewModel.isPlaying.observe(viewLifecycleOwner) { isPlaying ->
            updateIsPlayingUI(isPlaying)
        }

        // Every emission replaces the stored controller and re-registers the listeners, so the
        // buttons act on the latest controller.
        audioViewModel.controller.observe(viewLifecycleOwner) { controller ->
            setupController(controller)
        }

        audioViewModel.nowPlayingTitle.observe(viewLifecycleOwner) {
            updateNowPlayingUI(it)
        }
    }

    private fun setupController(controller: MediaController) {
        controllerVM = controller
        setupPlayerButtonsListeners(controller)
        playerRecyclerView.onItemClicked("", "1", 0)
    }

    private fun updateIsPlayingUI(isPlaying: Boolean) {
        updatePlayPauseButton(isPlaying)
    }

    private fun setupPlayerButtonsListeners(controller: MediaController) {
        // Each listener captures the controller it was given, not the controllerVM field.
        nextButton.setOnClickListener { audioViewModel.onNextClicked(controller) }
        backButton.setOnClickListener { audioViewModel.onPreviousClicked(controller) }
        playPauseButton.setOnClickListener {
            // Until audioViewModel reports a user click on an item, playNow runs before the toggle
            // is forwarded.
            if (!audioViewModel.userAlreadyClickedOnItem) playNow()
            audioViewModel.onPlayPauseClicked(controller)
        }
    }

    private fun updatePlayPauseButton(isPlaying: Boolean) {
        if (isPlaying) playPauseButton.setIconResource(R.drawable.ic_player_pause)
        else playPauseButton.setIconResource(R.drawable.ic_player_play)
    }

    private fun updateNowPlayingUI(title: Pair<String, String>) {
        // The pair's first and second values fill the format string's two arguments in that order.
        currentItemTextView.text =
            getString(R.string.stringFormat_nowPlayingItem, title.first, title.second)
    }

    private fun clearObservers() {
        // Uses viewLifecycleOwner, which is still available during onDestroyView, so this call
        // must stay inside that callback.
        audioViewModel.currentMediaItemIndex.removeObservers(viewLifecycleOwner)
        audioViewModel.isPlaying.removeObservers(viewLifecycleOwner)
        audioViewModel.controller.removeObservers(viewLifecycleOwner)
        audioViewModel.nowPlayingTitle.removeObservers(viewLifecycleOwner)
        audioViewModel.clearFuture()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().logFireBase("FragmentoAudio", "Finalizado")
        clearObservers()
        // Nulled last, after the observers are removed, so no observer callback can reach the
        // binding afterwards.
        _binding = null
    }

    private fun setupVariables() {
        backButton = binding.backButton
        nextButton = binding.nextButton
        recyclerView = binding.recyclerView
        playPauseButton = binding.playPauseButton
        currentItemTextView = binding.currentItemTextView
    }

    private fun playNow() {

    }

}
