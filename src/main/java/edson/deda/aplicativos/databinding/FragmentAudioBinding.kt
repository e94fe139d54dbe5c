/*
 * Inflates the audio screen and keeps typed references to its list, its back, play-pause and next
 * buttons and the text for the current item. Each inflate overload hands the new view to bind,
 * which resolves every child once with findViewById.
 */
package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import edson.deda.aplicativos.R

/** Hand-written stand-in for what AGP's view binding generator would make from fragment_audio.xml. */
class FragmentAudioBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val backButton: MaterialButton,
    @JvmField val playPauseButton: MaterialButton,
    @JvmField val nextButton: MaterialButton,
    @JvmField val currentItemTextView: MaterialTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): FragmentAudioBinding = inflate(inflater, null, false)
        /**
         * With a null parent and attachToParent true, nothing is added because ?. skips addView,
         * and the view comes back unattached.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAudioBinding {
            val root = inflater.inflate(R.layout.fragment_audio, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        /**
         * Each lookup uses !!, so a layout that lacks one of these ids fails here with
         * NullPointerException instead of at first use, and a root that is not a ConstraintLayout
         * fails the cast.
         */
        @JvmStatic fun bind(root: View): FragmentAudioBinding = FragmentAudioBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.recyclerView)!!,
            root.findViewById(R.id.backButton)!!,
            root.findViewById(R.id.playPauseButton)!!,
            root.findViewById(R.id.nextButton)!!,
            root.findViewById(R.id.currentItemTextView)!!,
        )
    }
}
