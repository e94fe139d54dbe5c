/*
 * Continues the splash after an AdMob failure, and the path depends on the configured network.
 */
package edson.deda.aplicativos.atividades.splash

import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.app.enums.SplashRedeAtiva
import edson.deda.aplicativos.app.uteis.logFireBase

import timber.log.Timber

fun Splash.falhaDoAdMob() {
    logFireBase("Splash", "AdMob_LidandoComFalha")

    Timber.d("Lidando com falha do AdMob...")
    Timber.d("Configuracoes.SPLASH_REDE = ${Configuracoes.SPLASH_REDE}")
    Timber.d("pangleLoaded = $pangleCarregado")
    Timber.d("safeToShow = $ehSeguroExibir")

    // With both networks configured it falls back to Pangle. With AdMob alone it goes straight to
    // the main screen. Any other value does nothing here.
    when (Configuracoes.SPLASH_REDE) {
        SplashRedeAtiva.ADMOB_E_PANGLE -> {
            exibirPangle()
        }

        SplashRedeAtiva.ADMOB -> {
            iniciarMainActivity()
        }

        else -> {}
    }
}
