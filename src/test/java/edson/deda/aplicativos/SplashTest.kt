/*
 * Exercises the Splash activity from launch through the privacy policy box, the consent form and
 * the ad, to the start of MainActivity. Each test instance launches through Hospedeiro.iniciar and
 * keeps the controller, so a test can drive the lifecycle of that same Splash. Whether main opened
 * is read from the next activity Splash started. Dialog texts come from the window of the dialog
 * Hospedeiro.dialogo returns. Switching online changes the path: offline, no dialog remains and
 * main starts at once.
 */
package edson.deda.aplicativos

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import edson.deda.aplicativos.Hospedeiro.avancar
import edson.deda.aplicativos.Hospedeiro.clicar
import edson.deda.aplicativos.Hospedeiro.clicarNoDialogo
import edson.deda.aplicativos.Hospedeiro.dialogo
import edson.deda.aplicativos.Hospedeiro.iniciar
import edson.deda.aplicativos.Hospedeiro.online
import edson.deda.aplicativos.Hospedeiro.textos
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import edson.deda.aplicativos.atividades.main.MainActivity
import edson.deda.aplicativos.atividades.splash.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SplashTest {
    /**
     * Kept so lerAPoliticaEVoltarNaoTravaOFormulario can pause, stop, restart and resume this same
     * activity.
     */
    private val controle = iniciar()
    /**
     * Assumes the launcher activity is Splash; any other launcher fails every test here with
     * ClassCastException.
     */
    private val splash = controle.get() as Splash

    /**
     * The !! operators throw NullPointerException when no dialog or window exists, so this is
     * called only after a step that shows one.
     */
    private fun textosDoDialogo() = textos(dialogo()!!.window!!.decorView)
    /**
     * nextStartedActivity takes the intent it returns off Robolectric's queue, so a later call
     * sees only starts not yet read.
     */
    private fun abriuMain() = shadowOf(splash).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun primeiraAberturaMostraAPoliticaELerAbreOLink() {
        // On first launch the policy box is visible, and Ler starts an ACTION_VIEW intent for
        // link_privacidade_online.
        assertEquals(View.VISIBLE, splash.binding.caixaDialogoPolitica.visibility)
        clicar(splash.binding.dialogoPolitica.politicaBotaoLer)
        val link = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(splash.getString(R.string.link_privacidade_online), link.dataString)
    }

    @Test
    fun rejeitarPedeConfirmacaoFicarVoltaESairEncerra() {
        // Rejeitar opens an AlertDialog. Its negative button closes the dialog and leaves the box
        // up with Splash running; its positive button finishes Splash.
        clicar(splash.binding.dialogoPolitica.politicaBotaoRejeitar)
        clicar((dialogo() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE))
        assertNull(dialogo())
        assertEquals(View.VISIBLE, splash.binding.caixaDialogoPolitica.visibility)
        assertFalse(splash.isFinishing)

        clicar(splash.binding.dialogoPolitica.politicaBotaoRejeitar)
        clicar((dialogo() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun voltarPedeConfirmacaoParaSair() {
        // Back on Splash shows a dialog whose texts include dialogo_sair_do_app.
        splash.onBackPressedDispatcher.onBackPressed()
        assertTrue(textosDoDialogo().contains(splash.getString(R.string.dialogo_sair_do_app)))
    }

    @Test
    fun aceitarGuardaAEscolhaEOFormularioSegueParaOAnuncioEAMain() {
        // Aceitar stores true, hides the box and shows the consent form. Its first click shows a
        // dialog mentioning AdMob without starting main; the second click starts main.
        clicar(splash.binding.dialogoPolitica.politicaBotaoAceitar)
        assertTrue(PreferenceHelper().statusCookiesPrivacidade())
        assertEquals(View.GONE, splash.binding.caixaDialogoPolitica.visibility)
        assertTrue(textosDoDialogo().contains("Consentimento de dados"))

        clicarNoDialogo()
        assertTrue(textosDoDialogo().any { it.contains("AdMob") })
        assertFalse(abriuMain())
        clicarNoDialogo()
        assertTrue(abriuMain())
    }

    @Test
    fun lerAPoliticaEVoltarNaoTravaOFormulario() {
        clicar(splash.binding.dialogoPolitica.politicaBotaoLer)
        // A full pause, stop, restart and resume cycle after Ler must still let Aceitar reach the
        // consent form.
        controle.pause().stop().restart().resume()
        clicar(splash.binding.dialogoPolitica.politicaBotaoAceitar)
        assertTrue(textosDoDialogo().contains("Consentimento de dados"))
    }

    @Test
    fun semAnuncioFechadoAMainAbreEm15Segundos() {
        clicar(splash.binding.dialogoPolitica.politicaBotaoAceitar)
        clicarNoDialogo()
        // With the ad dialog left open, main has not started after avancar(14) and has after a
        // further avancar(1), so the start falls between those two totals.
        avancar(14)
        assertFalse(abriuMain())
        avancar(1)
        assertTrue(abriuMain())
    }

    @Test
    fun falhaDoAdMobExibePangle() {
        clicar(splash.binding.dialogoPolitica.politicaBotaoAceitar)
        botaoDoDialogo().performClick()
        // Offline once the AdMob request went out, online again once Pangle's did.
        online(false)
        // Runs main-looper tasks one at a time and stops running them once sdkPangleRequest is
        // set. The count always goes to 20, but passes after that point do nothing.
        repeat(20) { if (splash.sdkPangleRequest == null) shadowOf(Looper.getMainLooper()).runOneTask() }
        online(true)
        Hospedeiro.idle()
        assertTrue(textosDoDialogo().any { it.contains("Pangle") })
        clicarNoDialogo()
        assertTrue(abriuMain())
    }

    /**
     * first() throws NoSuchElementException when the open dialog has no buttons.
     */
    private fun botaoDoDialogo() = Hospedeiro.botoes(dialogo()!!.window!!.decorView).first()

    @Test
    fun offlineOConsentimentoFalhaEAMainAbreNaHora() {
        // Offline before Aceitar: no dialog stays open and main starts at once.
        online(false)
        clicar(splash.binding.dialogoPolitica.politicaBotaoAceitar)
        assertNull(dialogo())
        assertTrue(abriuMain())
    }

    @Test
    fun aberturaSeguintePulaAPolitica() {
        // Aceitar persists the choice, so a second launch in the same test finds the box already
        // GONE.
        clicar(splash.binding.dialogoPolitica.politicaBotaoAceitar)
        val seguinte = iniciar().get() as Splash
        assertEquals(View.GONE, seguinte.binding.caixaDialogoPolitica.visibility)
    }
}
