/*
 * Binds the exit box: its root, an inner container, a header, a divider, two frames for ads and
 * the confirm and stay buttons. The root doubles as boxDialogo, so both fields point to the same
 * view. inflate passes the new view to bind, which casts the root and resolves the seven remaining
 * children with findViewById.
 */
package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import edson.deda.aplicativos.R

/**
 * Hand-written stand-in for what AGP's view binding generator would make from layout_saida.xml.
 * boxDialogo is the layout's root; an include's android:id (R.id.laySaida in activity_main.xml)
 * replaces its id, so the field is the root passed to bind(), not a findViewById result.
 */
class LayoutSaidaBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val boxDialogo: ConstraintLayout,
    @JvmField val exitDialogContainer: ConstraintLayout,
    @JvmField val topo: LinearLayout,
    @JvmField val divisoria: View,
    @JvmField val adMobSaida: FrameLayout,
    @JvmField val pangleSaida: FrameLayout,
    @JvmField val botaoConfirmarSaida: MaterialButton,
    @JvmField val botaoFicarNoApp: MaterialButton,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): LayoutSaidaBinding = inflate(inflater, null, false)
        /**
         * Inflating with the parent but with attachToParent false lets the root take layout params
         * that match the parent's type; addView then attaches it only when asked.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutSaidaBinding {
            val root = inflater.inflate(R.layout.layout_saida, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        /**
         * Each of the seven lookups uses !!, so a layout that lacks any of these ids fails at bind
         * time with NullPointerException.
         */
        @JvmStatic fun bind(root: View): LayoutSaidaBinding = LayoutSaidaBinding(
            root as ConstraintLayout,
            root,
            root.findViewById(R.id.exitDialogContainer)!!,
            root.findViewById(R.id.topo)!!,
            root.findViewById(R.id.divisoria)!!,
            root.findViewById(R.id.adMobSaida)!!,
            root.findViewById(R.id.pangleSaida)!!,
            root.findViewById(R.id.botaoConfirmarSaida)!!,
            root.findViewById(R.id.botaoFicarNoApp)!!,
        )
    }
}
