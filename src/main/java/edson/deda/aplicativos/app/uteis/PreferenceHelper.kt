/*
 * Wraps one shared SharedPreferences instance in typed getters and setters, one key per setting,
 * and writes with apply. Every instance reads AppApplication.sharedPreferences, so the new
 * PreferenceHelper created on each call by the ad and worker code sees the same values. Boolean
 * settings default to false. The alert time defaults to the Configuracoes constants, and the
 * opening counter starts at zero.
 */
package edson.deda.aplicativos.app.uteis

import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.app.AppApplication

/**
 * The user's choices and the app's counters, kept in AppApplication.sharedPreferences.
 */
class PreferenceHelper {
    private val prefs = AppApplication.sharedPreferences

    // ------------- Privacidade -------------
    fun statusCookiesPrivacidade(): Boolean = prefs.getBoolean(COOKIES_PRIVACIDADE, false)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    fun cookiesPrivacidadeAceito() = prefs.edit().putBoolean(COOKIES_PRIVACIDADE, true).apply()

    /**
     * Removing the key brings back the default of false.
     */
    fun resetarCookiesPrivacidade() = prefs.edit().remove(COOKIES_PRIVACIDADE).apply()

    // ------------- Permissão de notificação -------------
    fun definirPermissao(concedida: Boolean) = prefs.edit().putBoolean(PERMISSAO_NOTIFICACAO, concedida).apply()

    /**
     * Returns only what was stored through definirPermissao; it does not query the system.
     */
    fun permissaoConcedida(): Boolean = prefs.getBoolean(PERMISSAO_NOTIFICACAO, false)

    // ------------- Alerta diário -------------
    fun alertaEstaAtivo(): Boolean = prefs.getBoolean(ALERTA_ATIVO, false)

    fun definirAlertaAtivo(ativo: Boolean) = prefs.edit().putBoolean(ALERTA_ATIVO, ativo).apply()

    /**
     * Until the user picks a time, the hour and minute come from the Configuracoes defaults.
     */
    fun obterAlertaHora(): Int = prefs.getInt(ALERTA_HORA, Configuracoes.ALERTA_DIARIO_HORA_PADRAO)

    fun obterAlertaMinuto(): Int = prefs.getInt(ALERTA_MINUTO, Configuracoes.ALERTA_DIARIO_MINUTO_PADRAO)

    fun definirAlertaHora(hora: Int) = prefs.edit().putInt(ALERTA_HORA, hora).apply()

    fun definirAlertaMinuto(minuto: Int) = prefs.edit().putInt(ALERTA_MINUTO, minuto).apply()

    // ------------- App open -------------
    fun appOpenLiberado(liberado: Boolean) = prefs.edit().putBoolean(APP_OPEN_LIBERADO, liberado).apply()

    /**
     * Defaults to false, so AppOpenAdManager shows nothing until appOpenLiberado(true) is stored.
     */
    fun appOpenEstaLiberado(): Boolean = prefs.getBoolean(APP_OPEN_LIBERADO, false)

    // ------------- Aberturas do app -------------
    /** Counts this opening and runs [tarefa] only on the openings listed in ABERTURAS_COM_TAREFA. */
    fun checkAndPerformTasksOnSpecificOpens(tarefa: () -> Unit) {
        // Example: a stored count of 2 becomes 3 and is saved; 3 is in the set, so tarefa runs.
        // The counts 4 to 9 do nothing, and the very first call stores 1.
        val aberturas = prefs.getInt(CONTADOR_ABERTURAS, 0) + 1
        prefs.edit().putInt(CONTADOR_ABERTURAS, aberturas).apply()
        // The new count is already saved, so if tarefa throws, that opening still counts.
        if (aberturas in ABERTURAS_COM_TAREFA) tarefa()
    }

    private companion object {
        const val COOKIES_PRIVACIDADE = "cookies_privacidade_aceito"
        const val PERMISSAO_NOTIFICACAO = "permissao_notificacao"
        const val ALERTA_ATIVO = "alerta_ativo"
        const val ALERTA_HORA = "alerta_hora"
        const val ALERTA_MINUTO = "alerta_minuto"
        const val APP_OPEN_LIBERADO = "app_open_liberado"
        const val CONTADOR_ABERTURAS = "contador_aberturas"
        /**
         * The only openings, counted from 1, on which tarefa runs.
         */
        val ABERTURAS_COM_TAREFA = setOf(3, 10, 30)
    }
}
