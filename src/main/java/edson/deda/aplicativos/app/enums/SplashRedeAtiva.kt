/*
 * Declares three plain constants with no fields or methods; their ordinals follow the order of
 * declaration.
 */
package edson.deda.aplicativos.app.enums

enum class SplashRedeAtiva {
    ADMOB_E_PANGLE,
    ADMOB,
    PANGLE
}
