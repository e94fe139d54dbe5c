/*
 * Declares two plain constants, RODAPE and SAIDA, with no fields or methods.
 */
package edson.deda.aplicativos.app.enums

enum class MainBanner {
    RODAPE,
    SAIDA
}
