package edson.deda.aplicativos.app.uteis

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics

/** Whether the device has a connected network. */
@Suppress("DEPRECATION")
fun internetDisponivel(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}

/** VISIBLE when true, GONE when false. */
fun View.visivel(exibir: Boolean) {
    visibility = if (exibir) View.VISIBLE else View.GONE
}

/** Logs [evento] as a Firebase Analytics event, with the screen it came from as a parameter. */
fun Context.logFireBase(tela: String, evento: String) {
    FirebaseAnalytics.getInstance(this).logEvent(evento, Bundle().apply { putString("tela", tela) })
}

@JvmName("logFireBaseDe")
fun logFireBase(context: Context, tela: String, evento: String) = context.logFireBase(tela, evento)
