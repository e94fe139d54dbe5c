/*
 * Inflates activity_main and looks up its views by id once, exposing them as fields. The two
 * nested layouts are wrapped in their own bindings. inflate never attaches during inflation and
 * adds the root to the parent afterwards only when asked, so bind always receives the layout's own
 * root.
 */
package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import edson.deda.aplicativos.R

/** Hand-written stand-in for what AGP's view binding generator would make from activity_main.xml. */
class ActivityMainBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val fragmentContainerView: FragmentContainerView,
    @JvmField val bannersRodape: LinearLayout,
    @JvmField val adMobRodape: FrameLayout,
    @JvmField val pangleRodape: FrameLayout,
    @JvmField val laySaida: LayoutSaidaBinding,
    @JvmField val layPrivacidade: LayoutPrivacidadeBinding,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): ActivityMainBinding = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            // With attachToRoot false, inflate returns the layout's root rather than the parent,
            // and bind needs that root as a ConstraintLayout.
            val root = inflater.inflate(R.layout.activity_main, parent, false)
            // A null parent with attachToParent true simply leaves the root unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        /**
         * A missing id throws a NullPointerException from !!, and a root that is not a
         * ConstraintLayout throws ClassCastException, so these ids and types must match
         * activity_main.
         */
        @JvmStatic fun bind(root: View): ActivityMainBinding = ActivityMainBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.fragmentContainerView)!!,
            root.findViewById(R.id.bannersRodape)!!,
            root.findViewById(R.id.adMobRodape)!!,
            root.findViewById(R.id.pangleRodape)!!,
            LayoutSaidaBinding.bind(root.findViewById(R.id.laySaida)!!),
            LayoutPrivacidadeBinding.bind(root.findViewById(R.id.layPrivacidade)!!),
        )
    }
}
