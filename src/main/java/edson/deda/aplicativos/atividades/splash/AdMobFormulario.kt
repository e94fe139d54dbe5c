/*
 * Runs the consent step of the splash through Google's User Messaging Platform. It first requests
 * a consent-info update. If a form is available, it loads the form and shows it when the status is
 * REQUIRED or privacidadeAceita is false. Both the update and the load have success and error
 * callbacks. Their non-showing success branches, both error branches and the form's close callback
 * each hand control to formularioFinalizado(). Each branch logs its own logFireBase event under
 * "Splash".
 */
package edson.deda.aplicativos.atividades.splash

import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import edson.deda.aplicativos.app.AppApplication
import edson.deda.aplicativos.app.uteis.logFireBase

import timber.log.Timber

/**
 * Formulário de Consentimento
 *
 * O formulário de consentimento é um formulário que permite que o usuário
 * forneça consentimento para coletar dados de usuário.
 *
 * O formulário de consentimento é iniciado pela classe Splash.
 * Em qualquer desfecho (exibido, indisponível ou com erro)
 * o fluxo termina em formularioFinalizado().
 *
 * Este formulário é carregado antes da primeira tela de anúncio
 */
fun Splash.iniciarFormulario() {
    logFireBase("Splash", "Formulario_Iniciado")

    // No test device or debug geography is set on the builder, so it adds no debug override to the
    // request.
    val debugSettings = ConsentDebugSettings.Builder(AppApplication.myAppContext)
        .build()

    val params = ConsentRequestParameters.Builder()
        .setConsentDebugSettings(debugSettings)
        .build()


    val consentInformation = UserMessagingPlatform.getConsentInformation(AppApplication.myAppContext)
    // The update needs the Splash as its Activity. The first lambda runs on success and the second
    // on failure.
    consentInformation.requestConsentInfoUpdate(this, params, {
        Timber.d("Status do consentimento: ${consentInformation.consentStatus}")
        Timber.d("Formulário disponível? : ${consentInformation.isConsentFormAvailable}")


        // This is read inside the success callback, so it reflects the freshly updated consent
        // information.
        if (consentInformation.isConsentFormAvailable) {
            logFireBase("Splash", "Formulario_Disponivel")

            Timber.d("Formulário disponível -> Carregando...")
            exibirFormulario()
        } else {
            Timber.d("Formulário indisponível -> Carregando anúncio...")
            logFireBase("Splash", "Formulario_Indisponivel")
            formularioFinalizado()
        }
    }, {
        Timber.e("Formulário de erro: ${it.message}")
        logFireBase("Splash", "Formulario_Erro")
        formularioFinalizado()
    })

}


/**
 * Loads the form and then picks one of three branches: status REQUIRED, privacy not accepted, or
 * neither. Only the third branch, and a load error, continue without showing anything.
 */
fun Splash.exibirFormulario() {
    logFireBase("Splash", "Formulario_Carregando")

    UserMessagingPlatform.loadConsentForm(AppApplication.myAppContext, { consentForm ->
        Timber.d("Formulário carregado! -> Verificando necessidade...")
        logFireBase("Splash", "Formulario_Carregado")

        // The status is fetched again from the platform rather than reusing the object from
        // iniciarFormulario.
        if (UserMessagingPlatform.getConsentInformation(AppApplication.myAppContext).consentStatus
            == ConsentInformation.ConsentStatus.REQUIRED
        ) {
            Timber.d("Formulário necessário -> Mostrando...")
            logFireBase("Splash", "Formulario_Mostrando")

            // The form is shown over the Splash only when ehSeguroExibir is true.
            if (ehSeguroExibir) {
                consentForm.show(this) { formError ->
                    Timber.d("Formulário fechado pelo usuário... Deu erro? : ${formError?.message}")
                    logFireBase("Splash", "Formulario_Fechado")

                    // Both outcomes call formularioFinalizado(), so an error while closing the
                    // form does not stop the splash. Only the logged event differs.
                    if (formError == null) {
                        Timber.d("Formulário fechado sem erro! -> Carregando anúncio...")
                        logFireBase("Splash", "Formulario_Fechado_Sem_Erro")
                        formularioFinalizado()
                    } else {
                        Timber.e("Formulário fechado com erro! -> Carregando anúncio...")
                        logFireBase("Splash", "Formulario_Fechado_Com_Erro")
                        formularioFinalizado()
                    }
                }
            }
        } else if (!privacidadeAceita) {
            // Reached when the status is not REQUIRED, for example already obtained, but the local
            // privacidadeAceita flag is still false. The form is then shown anyway.
            Timber.d("else if (!privacidadeAceita) -> Mostrando...")
            if (ehSeguroExibir) {
                consentForm.show(this) { formError ->
                    Timber.d("Formulário fechado pelo usuário... Deu erro? : ${formError?.message}")
                    logFireBase("Splash", "Formulario_Fechado")

                    if (formError == null) {
                        Timber.d("Formulário fechado sem erro! -> Carregando anúncio...")
                        logFireBase("Splash", "Formulario_Fechado_Sem_Erro")
                        formularioFinalizado()
                    } else {
                        Timber.e("Formulário fechado com erro! -> Carregando anúncio...")
                        logFireBase("Splash", "Formulario_Fechado_Com_Erro")
                        formularioFinalizado()
                    }
                }
            }
        } else {
            // Consent is not required and privacy was already accepted, so the ad step follows
            // directly.
            Timber.d("Formulário não necessário -> Carregando anúncio...")
            logFireBase("Splash", "Formulario_Nao_Necessario")
            formularioFinalizado()
        }
    }) {
        // A form that fails to load is treated like a missing form, and the flow continues.
        Timber.e("Formulário deu erro ao carregar? : $it -> Carregando anúncio...")
        logFireBase("Splash", "Formulario_Erro_Carregamento")
        formularioFinalizado()
    }
}
