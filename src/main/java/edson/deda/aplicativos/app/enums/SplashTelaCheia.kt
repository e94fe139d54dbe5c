/*
 * Holds a single constant, COM_VIDEO; the enum carries no fields or methods.
 */
package edson.deda.aplicativos.app.enums

enum class SplashTelaCheia {
    COM_VIDEO
}
