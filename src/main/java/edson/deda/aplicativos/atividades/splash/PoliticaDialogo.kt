/*
 * Drives the privacy dialog embedded in the Splash layout. Its buttons are wired before the
 * container is made visible. Accepting records the choice, hides the container and starts the
 * consent form. Rejecting, or pressing back, opens a confirmation dialog that is not cancelable
 * and either closes the app task or returns to the policy dialog. The read button opens the online
 * policy in an external viewer.
 */
package edson.deda.aplicativos.atividades.splash

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.activity.OnBackPressedCallback

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.uteis.logFireBase

import timber.log.Timber

/**
 * Dialogo de Privacidade e Cookies
 *
 * O diálogo de privacidade e cookies é iniciado pela classe Splash.
 *
 * O diálogo é exibido em um ConstraintLayout na classe Splash.
 *
 * Ao aceitar, o formulário de consentimento é iniciado
 */
fun Splash.iniciarDialogoPolitica() {
    Timber.d("handleCookies()")
    // Configuration runs first, so the listeners and texts are in place before the container
    // becomes visible.
    configurarDialogoPolitica()
    exibirDialogoPolitica()
}

private fun Splash.configurarDialogoPolitica() {
    Timber.d("configurarDialogoPolitica()")
    with(binding.dialogoPolitica) {

        politicaBotaoAceitar.setOnClickListener {
            logFireBase("Splash", "Privacidade_Aceita")
            // Acceptance is stored before the form starts, so the consent step can see privacy as
            // accepted.
            setCookiesAccepted()
            fecharDialogoDePolitica()
            iniciarFormulario()
            Timber.d("Privacidade Aceita -> iniciarFormulario()")
        }

        politicaBotaoRejeitar.setOnClickListener {
            Timber.d("Privacidade Negada -> Exibir dialogo de confirmação")
            logFireBase("Splash", "Privacidade_Negada")
            exibirConfirmacaoSaida()
        }

        politicaBotaoLer.setOnClickListener {
            logFireBase("Splash", "Privacidade_Ler")
            abrirLinkDaPolitica()
            Timber.d("Botão clicado -> Abrindo link...")
        }

        politicaBotaoLer.text = getString(R.string.privacidade_politica)
        politicaTextoMensagem.text = getString(R.string.privacidade_texto)
    }
}

private fun Splash.exibirDialogoPolitica() {
    Timber.d("exibirDialogoPolitica()")
    with(binding.caixaDialogoPolitica) {
        visibility = View.VISIBLE
        // A clickable container consumes taps, so views under the overlay cannot be pressed while
        // it is shown.
        isClickable = true
    }
}

private fun Splash.exibirConfirmacaoSaida() {
    MaterialAlertDialogBuilder(this).apply {
        setMessage(getString(R.string.dialogo_sair_do_app))
        setPositiveButton(getString(R.string.dialogo_botao_sair), { _, _ ->
            Timber.d("Dialogo confirmado | Sair do app")
            logFireBase("Splash", "Privacidade_Saiu")
            // This ends the Splash and also removes the task from the recent-apps list.
            finishAndRemoveTask()

        })
        setNegativeButton(getString(R.string.dialogo_botao_nao_sair), { dialog, _ ->
            Timber.d("Dialogo cancelado | Não sair do app")
            logFireBase("Splash", "Privacidade_Voltou")
            // Only the confirmation closes; the policy dialog underneath stays visible for another
            // choice.
            dialog.dismiss()
        })
        setOnCancelListener {
            Timber.d("Dialogo cancelado")
        }

        // Back presses and outside touches cannot close this dialog, so the user must pick one of
        // the two buttons.
        setCancelable(false)
        show()
    }
}

fun Splash.configBotaoDeVoltar() {
    // The callback is created enabled and tied to the Splash lifecycle, so every back press shows
    // the exit confirmation instead of leaving the screen.
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@configBotaoDeVoltar.exibirConfirmacaoSaida()
        }
    }
    onBackPressedDispatcher.addCallback(this, callback)
}

private fun Splash.fecharDialogoDePolitica() {
    with(binding.caixaDialogoPolitica) {
        // GONE, not INVISIBLE, so the container also gives up its layout space.
        visibility = View.GONE
    }
}

private fun Splash.abrirLinkDaPolitica() {
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_privacidade_online))
            )
        )
    } catch (err: ActivityNotFoundException) {
        // When no app can open the link, the error is only logged and the dialog stays as it was.
        Timber.e("openPrivacyPolicyUrl() -> ActivityNotFoundException")
    }
}
