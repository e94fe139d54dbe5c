/*
 * Tests app-open ads, the review prompt, analytics events, fragment banners and the privacy
 * options form under Robolectric, using the Hospedeiro helpers. Ads are checked through the
 * dialogs they show or the values they set on the shared view model; review and analytics are
 * checked through ShadowLog entries under their tags.
 */
package edson.deda.aplicativos

import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import edson.deda.aplicativos.Hospedeiro.abrirMain
import edson.deda.aplicativos.Hospedeiro.clicarNoDialogo
import edson.deda.aplicativos.Hospedeiro.dialogo
import edson.deda.aplicativos.Hospedeiro.idle
import edson.deda.aplicativos.Hospedeiro.online
import edson.deda.aplicativos.Hospedeiro.saireVoltar
import edson.deda.aplicativos.Hospedeiro.textos
import edson.deda.aplicativos.app.ads.AdsConsentManager
import edson.deda.aplicativos.app.ads.admob.adMobAnchoredFragment
import edson.deda.aplicativos.app.ads.admob.adMobInlineFragment
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel
import com.google.android.ump.FormError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class AnunciosTest {
    /**
     * The first visible, non-blank text of the dialog in front names the ad; null when no dialog
     * is showing.
     */
    private fun anuncio() = dialogo()?.let { textos(it.window!!.decorView).first() }

    @Test
    fun appOpenDoAdMobAoVoltarAoAppMasNaoComASaidaAberta() {
        val controle = abrirMain()
        saireVoltar(controle)
        assertEquals("AdMob app open", anuncio())
        // Closes the ad so the next dialog check does not see it.
        clicarNoDialogo()

        // After a back press, the next return to the app must show no app-open dialog.
        controle.get().onBackPressedDispatcher.onBackPressed()
        saireVoltar(controle)
        assertNull(anuncio())
    }

    @Test
    fun falhaAoCarregarOAdMobPassaAoAppOpenDoPangle() {
        // online(false) runs before MainActivity starts, so the first AdMob load happens offline
        // and fails.
        val controle = abrirMain { online(false) }
        online(true)
        saireVoltar(controle)
        assertNull(anuncio())
        // The first return after the failure shows nothing; only the second shows Pangle's
        // app-open ad.
        saireVoltar(controle)
        assertEquals("Pangle app open", anuncio())
    }

    @Test
    fun falhaAoMostrarOAdMobMostraOPangleNaHora() {
        val main = abrirMain().get()
        main.onAdMobFailedToShow()
        assertEquals("Pangle app open", anuncio())
    }

    @Test
    fun avaliacaoSoNaTerceiraAbertura() {
        // Clears the log after reading, so each launch is judged only on its own entries.
        fun pediuAvaliacao() = ShadowLog.getLogsForTag("InAppReview").isNotEmpty().also { ShadowLog.clear() }
        abrirMain()
        assertFalse(pediuAvaliacao())
        abrirMain()
        assertFalse(pediuAvaliacao())
        abrirMain()
        // The launch count carries over between abrirMain calls within a test, so only the third
        // launch asks for a review.
        assertTrue(pediuAvaliacao())
    }

    @Test
    fun eventosChegamAoAnalytics() {
        abrirMain()
        val eventos = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(eventos.any { it.contains("name=Iniciado") && it.contains("tela=Splash") })
        assertTrue(eventos.any { it.contains("name=Iniciado") && it.contains("tela=MainActivity") })
        assertTrue(eventos.any { it.contains("name=Formulario_Fechado_Sem_Erro") })
    }

    @Test
    fun bannersDosFragmentosGuardamOResultadoEOpcoesDePrivacidade() {
        val main = abrirMain().get()
        val vm = ViewModelProvider(main)[SharedViewModel::class.java]
        FrameLayout(main).adMobAnchoredFragment(main, vm, main.getString(R.string.id_admob_banner_rodape))
        // The invalid id makes the inline load fail, while the anchored banner, using the real
        // banner id, loads; neither frame is attached to a window.
        FrameLayout(main).adMobInlineFragment(main, vm, "id-invalido")
        idle()
        assertEquals(true, vm.adMobAnchoredLoaded.value)
        assertEquals(true, vm.adMobInlineFailed.value)
        assertNull(vm.adMobInlineLoaded.value)

        val consentimento = AdsConsentManager.getInstance(main)
        assertTrue(consentimento.liberado && consentimento.isPrivacyOptionsRequired)
        // Starts non-null, so a null afterwards proves the callback ran and reported no error.
        var fechado: FormError? = FormError(0, "aberto")
        consentimento.showPrivacyOptionsForm(main) { fechado = it }
        idle()
        clicarNoDialogo()
        assertNull(fechado)
    }
}
