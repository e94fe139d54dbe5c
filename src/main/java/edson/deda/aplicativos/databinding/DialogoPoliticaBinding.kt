package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import edson.deda.aplicativos.R

/**
 * Hand-written stand-in for what AGP's view binding generator would make from dialogo_politica.xml.
 * The layout's root has no id of its own: bind() takes the root, which in activity_splash.xml carries
 * the include's id R.id.dialogoPolitica.
 */
class DialogoPoliticaBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val politicaTextoMensagem: TextView,
    @JvmField val politicaBotaoLer: MaterialButton,
    @JvmField val politicaBotaoAceitar: MaterialButton,
    @JvmField val politicaBotaoRejeitar: MaterialButton,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): DialogoPoliticaBinding = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogoPoliticaBinding {
            val root = inflater.inflate(R.layout.dialogo_politica, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        @JvmStatic fun bind(root: View): DialogoPoliticaBinding = DialogoPoliticaBinding(
            root as LinearLayout,
            root.findViewById(R.id.politicaTextoMensagem)!!,
            root.findViewById(R.id.politicaBotaoLer)!!,
            root.findViewById(R.id.politicaBotaoAceitar)!!,
            root.findViewById(R.id.politicaBotaoRejeitar)!!,
        )
    }
}
