package edson.deda.aplicativos

import edson.deda.aplicativos.app.enums.SplashRedeAtiva
import edson.deda.aplicativos.app.enums.SplashTelaCheia
import edson.deda.aplicativos.app.enums.SplashTipoAnuncio

// ------------- Geral -------------
object Configuracoes {

    // Tipo de splash a exibir
    val SPLASH_TIPO: SplashTipoAnuncio = SplashTipoAnuncio.INTERSTITIAL

    // Rede de anúncios usada no splash
    val SPLASH_REDE: SplashRedeAtiva = SplashRedeAtiva.ADMOB_E_PANGLE

    // Conteúdo do anúncio em tela cheia no splash
    val SPLASH_CONTEUDO: SplashTelaCheia = SplashTelaCheia.COM_VIDEO

    // ************************* AdMob *****************************
    const val ADMOB_ATIVO: Boolean = true
    // gerenciador dialog saída
    const val BANNER_SAIDA_HABILITADO: Boolean = true
    /**
     * const val values are inlined at each use site during compilation, so a change here reaches
     * callers only once they are recompiled.
     */
    const val ATRASO_DIALOGO_SAIDA: Int = 20
    // splash
    const val SPLASH_HABILITADA: Boolean = true
    const val SPLASH_TEMPO: Int = 15
    const val TESTE_FORMULARIO_GDPR: Boolean = false
    const val BANNER_EXPANSIVO_HABILITADO: Boolean = true

    // ************************* Alerta do App *****************************
    // gerenciador de alerta
    const val ALERTA_DIARIO_HORA_PADRAO: Int = 5
    /**
     * With the hour above, the default daily alert time is 05:00.
     */
    const val ALERTA_DIARIO_MINUTO_PADRAO: Int = 0

    // ************************* APP OPEN ADMOB *****************************
    // gerenciador app open admob
    const val APP_OPEN_HABILITADO: Boolean = true

    // ************************* BANNER AdMob *****************************
    // BANNER AdMob
    const val BANNER_RODAPE_HABILITADO: Boolean = true

    // ************************* PANGLE *****************************
    const val PANGLE_ATIVO: Boolean = true

    // ************************* APP OPEN PANGLE *****************************
    // gerenciador app open pangle
    const val APP_OPEN_PANGLE_HABILITADO: Boolean = true

    // Para não executar certos anúncios
    const val PASTA_IDIOMA_NAO_CARREGAR_A: String = "semanuncio"
    /**
     * These folder names are a separate list from PASTA_IDIOMA_NAO_PERMITIDO below, and no value
     * appears in both.
     */
    const val PASTA_IDIOMA_NAO_CARREGAR_B: String = "Outro5"
    const val PASTA_IDIOMA_NAO_CARREGAR_C: String = "Outro6"
    const val PASTA_IDIOMA_NAO_CARREGAR_D: String = "Outro7"
    const val PASTA_IDIOMA_NAO_CARREGAR_E: String = "Outro8"

    // Player de áudio
    const val PLAYER_AUDIO_A: String = "PlayerActivity"
    const val PLAYER_AUDIO_B: String = "myapp://play"

    // Para nao permitir que os idiomas executem a PlayerActivity
    const val PLAYER_IDIOMA_NAO_PERMITIDO_A: String = "PlayerActivity_idioma_nao_permitido"
    /**
     * Each value adds a suffix to the matching PLAYER_AUDIO value, so the allowed and not-allowed
     * strings never compare equal.
     */
    const val PLAYER_IDIOMA_NAO_PERMITIDO_B: String = "myapp://play_idioma_nao_permitido"

    // Idiomas não permitidos a carregar anúncios
    const val PASTA_IDIOMA_NAO_PERMITIDO_A: String = "semadmob"
    const val PASTA_IDIOMA_NAO_PERMITIDO_B: String = "Outro1"
    const val PASTA_IDIOMA_NAO_PERMITIDO_C: String = "Outro2"
    const val PASTA_IDIOMA_NAO_PERMITIDO_D: String = "Outro3"
    const val PASTA_IDIOMA_NAO_PERMITIDO_E: String = "Outro4"
}
