package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import edson.deda.aplicativos.R

/**
 * Hand-written stand-in for what AGP's view binding generator would make from layout_privacidade.xml.
 * caixaPolitica is the layout's root; an include's android:id (R.id.layPrivacidade in
 * activity_main.xml) replaces its id, so the field is the root passed to bind().
 */
class LayoutPrivacidadeBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val caixaPolitica: ConstraintLayout,
    @JvmField val webViewPrivacidade: WebView,
    @JvmField val btnAceitar: MaterialButton,
    @JvmField val btnRejeitar: MaterialButton,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): LayoutPrivacidadeBinding = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutPrivacidadeBinding {
            val root = inflater.inflate(R.layout.layout_privacidade, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        @JvmStatic fun bind(root: View): LayoutPrivacidadeBinding = LayoutPrivacidadeBinding(
            root as ConstraintLayout,
            root,
            root.findViewById(R.id.webViewPrivacidade)!!,
            root.findViewById(R.id.btnAceitar)!!,
            root.findViewById(R.id.btnRejeitar)!!,
        )
    }
}
