/*
 * Exercises MainActivity under AppTestRunner. Each test opens it through Hospedeiro.abrirMain and
 * acts on it through the Hospedeiro helpers, the WebView or the back dispatcher. It then asserts
 * which footer, exit and privacy layouts are visible and which URL the menu reports. JUnit builds
 * a new MainTest for each test method, so the main field gives every test its own activity.
 * Choices stored through PreferenceHelper are read back in the privacy test, and voltar pairs each
 * back press with idle before any assertion runs.
 */
package edson.deda.aplicativos

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.navigation.findNavController
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import edson.deda.aplicativos.Hospedeiro.abrirMain
import edson.deda.aplicativos.Hospedeiro.avancar
import edson.deda.aplicativos.Hospedeiro.clicar
import edson.deda.aplicativos.Hospedeiro.idle
import edson.deda.aplicativos.Hospedeiro.menu
import edson.deda.aplicativos.Hospedeiro.online
import edson.deda.aplicativos.Hospedeiro.seguirLink
import edson.deda.aplicativos.Hospedeiro.textos
import edson.deda.aplicativos.Hospedeiro.webView
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MainTest {
    /**
     * Opened in the field initializer, so a new activity is opened for each test instance, before
     * the test method runs.
     */
    private val main = abrirMain().get()
    private val pagina = "file:///android_asset/www/"

    /**
     * The platform type from findViewById is returned as non-null View, so an id missing from the
     * layout fails here instead of yielding null.
     */
    private fun vista(id: Int): View = main.findViewById(id)
    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private fun visivel(id: Int) = vista(id).visibility == View.VISIBLE
    private fun textosDe(id: Int) = textos(vista(id))
    private fun voltar() {
        main.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    @Test
    fun mostraOIndiceNoMenu() {
        // A freshly opened main must report index.html under the base URL as the menu's loaded
        // page.
        assertEquals(pagina + "index.html", menu(main).urlCarregada())
    }

    @Test
    fun linksDePlayerEmIdiomaNaoPermitidoNaoAbremNada() {
        seguirLink(main, pagina + "PlayerActivity_idioma_nao_permitido?album_title=A&track_title=B&audio_urls=" + pagina + "audio/cap1.wav")
        seguirLink(main, "myapp://play_idioma_nao_permitido?url1=" + pagina + "audio/cap1.wav&title1=B&album1=A")
        assertEquals(pagina + "index.html", menu(main).urlCarregada())
        assertEquals(R.id.fragmentoMenu, main.findNavController(R.id.fragmentContainerView).currentDestination!!.id)
    }

    @Test
    fun rodapeMostraAdMobEPassaAoPangleQuandoAdMobFalha() {
        // At start the footer shows the AdMob slot with text containing AdMob, and the Pangle slot
        // is hidden.
        assertTrue(visivel(R.id.adMobRodape) && textosDe(R.id.adMobRodape).contains("AdMob"))
        assertFalse(visivel(R.id.pangleRodape))

        // The first child of adMobRodape is cast to AdView. Calling its listener with a
        // LoadAdError of code 2 plays a failed load, after which AdMob must be hidden and Pangle
        // shown.
        val adView = (vista(R.id.adMobRodape) as ViewGroup).getChildAt(0) as AdView
        adView.adListener!!.onAdFailedToLoad(LoadAdError(2, "Network error", "teste"))
        idle()
        assertFalse(visivel(R.id.adMobRodape))
        assertTrue(visivel(R.id.pangleRodape) && textosDe(R.id.pangleRodape).contains("Pangle"))
    }

    @Test
    fun pastasDeIdiomaEDeSemAnuncioMudamORodape() {
        // The footer follows the folder of the loaded page. semadmob swaps AdMob for Pangle, and
        // semanuncio hides the whole banner row. Returning to index.html brings back the row with
        // AdMob and hides Pangle.
        webView(main).loadUrl(pagina + "semadmob/index.html")
        idle()
        assertFalse(visivel(R.id.adMobRodape))
        assertTrue(visivel(R.id.pangleRodape))

        webView(main).loadUrl(pagina + "semanuncio/index.html")
        idle()
        assertFalse(visivel(R.id.bannersRodape))

        webView(main).loadUrl(pagina + "index.html")
        idle()
        assertTrue(visivel(R.id.bannersRodape) && visivel(R.id.adMobRodape))
        assertFalse(visivel(R.id.pangleRodape))
    }

    @Test
    fun voltarPassaPeloHistoricoPeloAlimentoEAbreASaida() {
        // The shadow WebView keeps the history a device's would, when told.
        listOf("index.html", "semadmob/index.html").forEach { shadowOf(webView(main)).pushEntryToHistory(pagina + it) }
        // With two entries pushed, one back press goes back to index.html and leaves the exit
        // layout closed.
        voltar()
        assertEquals(pagina + "index.html", menu(main).urlCarregada())
        assertFalse(visivel(R.id.laySaida))

        // After alimento.html is loaded through the menu, the first back press returns to
        // index.html, and only the second opens laySaida.
        menu(main).carregarUrl(pagina + "alimento.html")
        voltar()
        assertEquals(pagina + "index.html", menu(main).urlCarregada())
        assertFalse(visivel(R.id.laySaida))
        voltar()
        assertTrue(visivel(R.id.laySaida))
    }

    @Test
    fun voltarNaTelaInicialAbreASaidaEFechaAPolitica() {
        // While the policy is open, the first back press only closes it; the second opens the exit
        // layout.
        seguirLink(main, "myapp://privacidade")
        assertTrue(visivel(R.id.layPrivacidade))
        voltar()
        assertFalse(visivel(R.id.layPrivacidade))
        assertFalse(visivel(R.id.laySaida))
        voltar()
        assertTrue(visivel(R.id.laySaida))
    }

    @Test
    fun dialogoDeSaidaFicarESair() {
        // A back press right after opening shows laySaida with banners, topo and divisoria hidden.
        // botaoFicarNoApp closes it and brings the banners back.
        voltar()
        assertTrue(visivel(R.id.laySaida))
        assertFalse(visivel(R.id.bannersRodape))
        assertFalse(visivel(R.id.topo) || visivel(R.id.divisoria))
        clicar(vista(R.id.botaoFicarNoApp))
        assertFalse(visivel(R.id.laySaida))
        assertTrue(visivel(R.id.bannersRodape))

        // After avancar(20), the exit layout shows topo, divisoria and the AdMob slot. Confirming
        // moves the task to the back and leaves the banners visible.
        avancar(20)
        voltar()
        assertTrue(visivel(R.id.topo) && visivel(R.id.divisoria))
        assertTrue(visivel(R.id.adMobSaida) && textosDe(R.id.adMobSaida).contains("AdMob"))
        assertFalse(visivel(R.id.pangleSaida))
        clicar(vista(R.id.botaoConfirmarSaida))
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertTrue(visivel(R.id.bannersRodape))
    }

    @Test
    fun dialogoDeSaidaOfflineSemTopo() {
        // The same sequence with online(false) before the back press keeps topo and divisoria
        // hidden.
        avancar(20)
        online(false)
        voltar()
        assertFalse(visivel(R.id.topo) || visivel(R.id.divisoria))
    }

    @Test
    fun politicaNoMainAceitarERejeitar() {
        seguirLink(main, "myapp://privacidade")
        // The privacy link loads link_privacidade_online into webViewPrivacidade.
        assertEquals(main.getString(R.string.link_privacidade_online), main.findViewById<WebView>(R.id.webViewPrivacidade).url)
        // Accepting shows privacidade_politica_aceita in the window, stores true and hides the
        // layout. Reopening and rejecting shows the refused text and stores false.
        clicar(vista(R.id.btnAceitar))
        assertTrue(textos(main.window.decorView).contains(main.getString(R.string.privacidade_politica_aceita)))
        assertTrue(PreferenceHelper().statusCookiesPrivacidade())
        assertFalse(visivel(R.id.layPrivacidade))

        seguirLink(main, "myapp://privacidade")
        clicar(vista(R.id.btnRejeitar))
        assertTrue(textos(main.window.decorView).contains(main.getString(R.string.privacidade_politica_recusada)))
        assertFalse(PreferenceHelper().statusCookiesPrivacidade())
        assertFalse(visivel(R.id.layPrivacidade))
    }
}
