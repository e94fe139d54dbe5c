package edson.deda.aplicativos.atividades.splash

import android.content.Intent
import android.view.Window
import android.view.WindowManager

import androidx.lifecycle.lifecycleScope

import edson.deda.aplicativos.atividades.main.MainActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

fun Splash.configurarTelaCheia() {
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)

    requestWindowFeature(Window.FEATURE_NO_TITLE)
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
}

/** Opens MainActivity once [tempo] ms have passed, unless the splash moved on before. */
fun Splash.iniciarTimer(tempo: Long) {
    cancelarTimer()
    tarefaTimer = lifecycleScope.launch {
        delay(tempo)
        Timber.d("Tempo da splash esgotado -> MainActivity")
        iniciarMainActivity()
    }
}

fun Splash.cancelarTimer() {
    tarefaTimer?.cancel()
}

/** Opens MainActivity and finishes the splash; later calls do nothing. */
fun Splash.iniciarMainActivity() {
    if (isFinishing) return
    cancelarTimer()
    startActivity(Intent(this, MainActivity::class.java))
    finish()
}
