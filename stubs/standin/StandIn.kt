// Stand-in helpers shared by the ad SDK stand-ins (AdMob, UMP, Pangle): load rule, placeholder, dialog.
package standin

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.roundToInt

internal object StandIn {
  const val INVALID_ID = 1
  const val NETWORK_ERROR = 2

  fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post { block() }
  }

  @Suppress("DEPRECATION")
  fun isOnline(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return cm?.activeNetworkInfo?.isConnected == true
  }

  /** Answers later on the main looper: [onLoaded] if [idOk] and online (checked then), else [onError]. */
  fun load(context: Context, idOk: Boolean, onLoaded: () -> Unit, onError: (Int, String) -> Unit) {
    post {
      when {
        !idOk -> onError(INVALID_ID, "Invalid ad unit id")
        !isOnline(context) -> onError(NETWORK_ERROR, "Network error")
        else -> onLoaded()
      }
    }
  }

  /** A plain view of the given size in dp naming the network. */
  fun placeholder(context: Context, name: String, widthDp: Int, heightDp: Int): TextView {
    val density = context.resources.displayMetrics.density
    return TextView(context).apply {
      text = name
      gravity = Gravity.CENTER
      setTextColor(Color.BLACK)
      setBackgroundColor(Color.LTGRAY)
      layoutParams = ViewGroup.LayoutParams((widthDp * density).roundToInt(), (heightDp * density).roundToInt())
    }
  }

  /** Shows a full-screen, not cancelable dialog with [text] and one button that closes it. */
  fun showDialog(activity: Activity, text: String, button: String, onClosed: () -> Unit): Dialog {
    val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    val layout = LinearLayout(activity).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER
    }
    layout.addView(TextView(activity).apply {
      this.text = text
      gravity = Gravity.CENTER
    })
    layout.addView(Button(activity).apply {
      this.text = button
      setOnClickListener {
        dialog.dismiss()
        onClosed()
      }
    })
    dialog.setContentView(layout)
    dialog.setCancelable(false)
    dialog.show()
    return dialog
  }

  /** Shows a full-screen ad dialog naming [label], with a "Fechar" button. */
  fun showFullScreenAd(activity: Activity, label: String, onShown: () -> Unit, onDismissed: () -> Unit) {
    showDialog(activity, label, "Fechar", onDismissed)
    onShown()
  }
}
