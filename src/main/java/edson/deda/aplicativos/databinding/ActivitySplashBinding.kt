/*
 * Binds activity_splash: the root, the policy box, and the included policy dialog, whose binding
 * is built from the view carrying the dialogoPolitica id. It follows the same pattern of inflating
 * without attaching, attaching afterwards on request, and binding the returned root.
 */
package edson.deda.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import edson.deda.aplicativos.R

/** Hand-written stand-in for what AGP's view binding generator would make from activity_splash.xml. */
class ActivitySplashBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val caixaDialogoPolitica: ConstraintLayout,
    @JvmField val dialogoPolitica: DialogoPoliticaBinding,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater): ActivitySplashBinding = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySplashBinding {
            val root = inflater.inflate(R.layout.activity_splash, parent, false)
            // Attaching happens only after inflation, and only when a parent exists and
            // attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
        /**
         * Fails fast: a missing id throws from !!, and a root of another type throws
         * ClassCastException.
         */
        @JvmStatic fun bind(root: View): ActivitySplashBinding = ActivitySplashBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.caixaDialogoPolitica)!!,
            DialogoPoliticaBinding.bind(root.findViewById(R.id.dialogoPolitica)!!),
        )
    }
}
