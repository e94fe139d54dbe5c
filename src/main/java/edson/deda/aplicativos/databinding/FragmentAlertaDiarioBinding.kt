/*
 * Inflates the daily-alert layout and keeps typed references to its two header texts, its time
 * picker and its disable and save buttons. Both inflate overloads end in bind, which looks up each
 * child once, so later reads of the fields cost nothing.
 */
package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import edson.deda.aplicativos.R

/** Hand-written stand-in for what AGP's view binding generator would make from fragment_alerta_diario.xml. */
class FragmentAlertaDiarioBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val topoAlertaAtivado: TextView,
    @JvmField val topoAlertaDesativado: TextView,
    @JvmField val timePicker: TimePicker,
    @JvmField val btnDisable: MaterialButton,
    @JvmField val btnSaveSettings: MaterialButton,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): FragmentAlertaDiarioBinding = inflate(inflater, null, false)
        /**
         * The view is inflated with the parent but not attached, so the parent can supply layout
         * params for the root's layout attributes; attaching, when asked, is a separate addView
         * call.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAlertaDiarioBinding {
            val root = inflater.inflate(R.layout.fragment_alerta_diario, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        /**
         * Throws ClassCastException if the root is not a LinearLayout, and NullPointerException
         * through !! if any of the five ids is missing from the layout.
         */
        @JvmStatic fun bind(root: View): FragmentAlertaDiarioBinding = FragmentAlertaDiarioBinding(
            root as LinearLayout,
            root.findViewById(R.id.topoAlertaAtivado)!!,
            root.findViewById(R.id.topoAlertaDesativado)!!,
            root.findViewById(R.id.timePicker)!!,
            root.findViewById(R.id.btnDisable)!!,
            root.findViewById(R.id.btnSaveSettings)!!,
        )
    }
}
