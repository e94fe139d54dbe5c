/*
 * Declares two plain constants, INTERSTITIAL and APP_OPEN, with no attached data or behaviour.
 */
package edson.deda.aplicativos.app.enums

enum class SplashTipoAnuncio {
    INTERSTITIAL,
    APP_OPEN
}
