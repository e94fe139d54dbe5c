package edson.deda.aplicativos.app.interfaces

/**
 * Implemented by screens that hold a WebView, so the activity's back handling can go through its
 * history first.
 */
interface ControleWebView {
    fun webViewPodeVoltar(): Boolean
    fun voltarNoWebView(): Boolean
}
