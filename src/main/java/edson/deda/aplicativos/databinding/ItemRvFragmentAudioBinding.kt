/*
 * Binds one row of the audio list: a container with the selected look and one with the unselected
 * look, each with its own book-name text. AudioTest picks the selected row by whether that row's
 * selectedContainer is shown.
 */
package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import edson.deda.aplicativos.R

/** Hand-written stand-in for what AGP's view binding generator would make from item_rv_fragment_audio.xml. */
class ItemRvFragmentAudioBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val selectedContainer: LinearLayout,
    @JvmField val notSelectedContainer: LinearLayout,
    @JvmField val bookNameSelected: TextView,
    @JvmField val bookNameNotSelected: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): ItemRvFragmentAudioBinding = inflate(inflater, null, false)
        /**
         * Passing attachToParent true adds the row to the parent at once; a RecyclerView attaches
         * rows itself, so rows made for it must be inflated with false.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemRvFragmentAudioBinding {
            val root = inflater.inflate(R.layout.item_rv_fragment_audio, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        /**
         * A missing id among the four children throws NullPointerException here, at bind time.
         */
        @JvmStatic fun bind(root: View): ItemRvFragmentAudioBinding = ItemRvFragmentAudioBinding(
            root as LinearLayout,
            root.findViewById(R.id.selectedContainer)!!,
            root.findViewById(R.id.notSelectedContainer)!!,
            root.findViewById(R.id.bookNameSelected)!!,
            root.findViewById(R.id.bookNameNotSelected)!!,
        )
    }
}
