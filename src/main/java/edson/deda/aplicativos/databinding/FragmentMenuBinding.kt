/*
 * Inflates the menu layout, a FrameLayout that holds one WebView, and exposes that WebView through
 * bind.
 */
package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import edson.deda.aplicativos.R

/** Hand-written stand-in for what AGP's view binding generator would make from fragment_menu.xml. */
class FragmentMenuBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val webView: WebView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): FragmentMenuBinding = inflate(inflater, null, false)
        /**
         * Passing the parent while inflating without attaching lets its layout params apply to the
         * root; attaching happens afterwards through addView, and only on request.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMenuBinding {
            val root = inflater.inflate(R.layout.fragment_menu, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        /**
         * A missing webView id throws NullPointerException; a root that is not a FrameLayout
         * throws ClassCastException.
         */
        @JvmStatic fun bind(root: View): FragmentMenuBinding = FragmentMenuBinding(root as FrameLayout, root.findViewById(R.id.webView)!!)
    }
}
