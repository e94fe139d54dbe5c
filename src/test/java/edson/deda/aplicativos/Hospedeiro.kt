package edson.deda.aplicativos

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import edson.deda.aplicativos.app.ads.AdsConsentManager
import edson.deda.aplicativos.app.services.PlaybackService
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import edson.deda.aplicativos.atividades.main.appOpenAd
import edson.deda.aplicativos.telas.FragmentoMenu
import edson.deda.aplicativos.atividades.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The host's part, shared by the start and the tests: launching, idling, the media service binding. */
object Hospedeiro {
    val app: Context get() = ApplicationProvider.getApplicationContext()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun avancar(segundos: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos))

    /** Launches the activity that the manifest names as launcher. */
    fun iniciar(): ActivityController<out Activity> {
        // Process-wide singletons outlive a test's Application in Robolectric's sandbox.
        ReflectionHelpers.setStaticField(AdsConsentManager::class.java, "instance", null)
        appOpenAd = null
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val classe = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(classe, intent).setup().also { idle() }
    }

    /** Starts the activity that [de] asked for. */
    fun <T : Activity> seguir(de: Activity, classe: Class<T>): ActivityController<T> {
        val intent = shadowOf(de).nextStartedActivity!!
        check(intent.component!!.className == classe.name) { "abriu ${intent.component}" }
        return Robolectric.buildActivity(classe, intent).setup().also { idle() }
    }

    /** From the launcher to MainActivity: accept the policy on a first run, consent, close the ad. */
    fun abrirMain(antesDaMain: () -> Unit = {}): ActivityController<MainActivity> {
        val controle = iniciar()
        val splash = controle.get()
        if (!PreferenceHelper().statusCookiesPrivacidade()) {
            clicar(splash.findViewById(R.id.politicaBotaoAceitar))
            clicarNoDialogo()
        }
        clicarNoDialogo()
        antesDaMain()
        return seguir(splash, MainActivity::class.java).also { controle.pause().stop().destroy() }
    }

    /** The app goes to the background and comes back, as the launcher or recent apps would do it. */
    fun saireVoltar(controle: ActivityController<*>) {
        controle.pause().stop()
        avancar(1)
        controle.restart().resume()
        idle()
    }

    fun menu(main: MainActivity): FragmentoMenu =
        main.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!.childFragmentManager.fragments
            .filterIsInstance<FragmentoMenu>().first()

    /** The WebView of the menu, reporting page loads to its client and keeping history as a device does. */
    fun webView(main: MainActivity): WebView =
        menu(main).requireView().findViewById<WebView>(R.id.webView).also { shadowOf(it).performSuccessfulPageLoadClientCallbacks() }

    /** Follows a link of the page shown, as a tap on it does. */
    fun seguirLink(main: MainActivity, link: String) {
        val webView = webView(main)
        val pedido = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (!shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, pedido)) webView.loadUrl(link)
        idle()
    }

    fun clicar(view: View) {
        view.performClick()
        idle()
    }

    fun dialogo(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Clicks the first button of the dialog in front (stand-in forms and ads have one). */
    fun clicarNoDialogo() = clicar(botoes(dialogo()!!.window!!.decorView).first())

    fun botoes(view: View): List<Button> = vistas(view).filterIsInstance<Button>()

    fun textos(view: View): List<String> =
        vistas(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }

    private fun vistas(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { vistas(g.getChildAt(it)) } } ?: emptyList())

    fun online(conectado: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(if (conectado) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
    }

    /** Robolectric answers bindService with a null binder; hand media3 the real service's binder. */
    fun ligarServicoDeMidia(): ServiceController<PlaybackService> {
        val servico = Robolectric.buildService(PlaybackService::class.java).create()
        shadowOf(app as android.app.Application).setComponentNameAndServiceForBindService(
            ComponentName(app, PlaybackService::class.java),
            servico.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        return servico
    }
}
