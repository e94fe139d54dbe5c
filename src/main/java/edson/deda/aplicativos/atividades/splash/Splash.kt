/*
 * Runs the portrait, full-screen launch screen. It logs its start, then opens the privacy dialog
 * if the stored privacy preference is not accepted, or the form otherwise. When
 * formularioFinalizado is called, an online device starts the splash timer and loads an ad chosen
 * by SPLASH_TIPO and SPLASH_REDE, while an offline device opens the main activity at once.
 * ehSeguroExibir follows the resume and pause callbacks. onDestroy stops the timer, calls
 * appOpenLiberado(true) and drops the ad references.
 */
package edson.deda.aplicativos.atividades.splash

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.app.enums.SplashRedeAtiva
import edson.deda.aplicativos.app.enums.SplashTipoAnuncio
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import edson.deda.aplicativos.app.uteis.internetDisponivel
import edson.deda.aplicativos.app.uteis.logFireBase
import edson.deda.aplicativos.databinding.ActivitySplashBinding
import kotlinx.coroutines.Job
import timber.log.Timber

class Splash: AppCompatActivity() {
    private val preferenceHelper = PreferenceHelper()
    lateinit var binding: ActivitySplashBinding
    /**
     * SPLASH_TEMPO (15 seconds) in milliseconds, passed to iniciarTimer.
     */
    val tempoDaSplash: Long = Configuracoes.SPLASH_TEMPO * 1000L

    /**
     * Starts true and is true while the activity is resumed; onPause and onDestroy set it to
     * false.
     */
    var ehSeguroExibir = true
    /**
     * Copy of the stored privacy choice, read once in onCreate; setCookiesAccepted writes the
     * preference but does not update this field.
     */
    var privacidadeAceita = false
    var adMobCarregado = false
    var pangleCarregado = false

    //SDK ADMOB
    var sdkAdMobInterstitial: InterstitialAd? = null

    //SDK PANGLE
    var sdkPangleInterstitial: PAGInterstitialAd? = null
    var sdkPangleRequest: PAGInterstitialRequest? = null

    /**
     * Handle of the running timer; onDestroy calls cancelarTimer before clearing it.
     */
    var tarefaTimer: Job? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configurarTelaCheia()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        privacidadeAceita = preferenceHelper.statusCookiesPrivacidade()

        logFireBase(
            this,
            "Splash",
            "Iniciado"
        )
        configBotaoDeVoltar()

        // If privacy is not yet accepted, the privacy dialog opens first; if it is accepted, the
        // form opens directly.
        if(!preferenceHelper.statusCookiesPrivacidade()) {
            iniciarDialogoPolitica()
        } else {
            iniciarFormulario()
        }
    }

    fun setCookiesAccepted() {
        preferenceHelper.cookiesPrivacidadeAceito()
    }

    /**
     * Entry point once the form is done; the connectivity check decides whether any ad is loaded
     * at all.
     */
    fun formularioFinalizado() {
        //VERIFIQUE SE HÁ INTERNET
        if (internetDisponivel(this)) {
            Timber.d("@!Splash -> Internet disponível")
            logFireBase(
                this,
                "Splash",
                "Online"
            )

            //INICIAR TIMER PELA SPLASH
            iniciarTimer(tempoDaSplash)

            //CARREGAR SPLASH
            iniciarSplash()
        } else {
            Timber.d("@!Splash -> Internet indisponível")
            logFireBase(
                this,
                "Splash",
                "Offline"
            )
            //SEM INTERNET, APENAS EXIBA O APP
            iniciarMainActivity()
        }
    }


    private fun iniciarSplash() {
        // The ad type picks the loader family and the network picks the SDK. ADMOB_E_PANGLE starts
        // with AdMob just like ADMOB, so only PANGLE begins with Pangle; for example, APP_OPEN
        // with ADMOB_E_PANGLE calls carregarAdMobAppOpen.
        when(Configuracoes.SPLASH_TIPO) {
            SplashTipoAnuncio.INTERSTITIAL -> {
                when(Configuracoes.SPLASH_REDE) {
                    SplashRedeAtiva.ADMOB_E_PANGLE -> carregarAdMob()
                    SplashRedeAtiva.ADMOB -> carregarAdMob()
                    SplashRedeAtiva.PANGLE -> carregarPangle()
                }
            }
            SplashTipoAnuncio.APP_OPEN -> {
                when(Configuracoes.SPLASH_REDE) {
                    SplashRedeAtiva.ADMOB_E_PANGLE -> carregarAdMobAppOpen()
                    SplashRedeAtiva.ADMOB -> carregarAdMobAppOpen()
                    SplashRedeAtiva.PANGLE -> carregarPangleAppOpen()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ehSeguroExibir = true
    }

    override fun onPause() {
        super.onPause()
        // Unsafe to show while paused; onResume sets it back to true.
        ehSeguroExibir = false
    }

    override fun onDestroy() {
        super.onDestroy()
        logFireBase(
            this,
            "Splash",
            "Finalizado"
        )
        cancelarTimer()
        // Runs on every destroy, whichever path closed the splash, so the App Open flag is set to
        // true once the splash is gone.
        preferenceHelper.appOpenLiberado(true)

        ehSeguroExibir = false
        // Clearing the ad objects and the request means the destroyed activity no longer holds
        // references to them.
        sdkAdMobInterstitial = null
        sdkPangleInterstitial = null
        sdkPangleRequest = null
        tarefaTimer = null
    }
}
