package edson.deda.aplicativos.atividades.main

import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProvider

import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel

import timber.log.Timber

/**
 * Collects the focus state that MainActivity hands to SharedViewModel and logs it, for as long as
 * the calling coroutine runs (MainActivity runs it while started).
 */
suspend fun coletarEstados(activity: MainActivity) {
    ViewModelProvider(activity)[SharedViewModel::class.java].estadoDeFoco.collect { estado ->
        estado?.let { (temFoco, musicaAtiva) ->
            Timber.tag("MainActivity").d("hasFocus: $temFoco | musicActive: $musicaAtiva")
        }
    }
}

/** Shows the online privacy policy in the privacy box's WebView. */
fun MainActivity.configWebPolitica(webView: WebView) {
    webView.webViewClient = WebViewClient()
    webView.loadUrl(getString(R.string.link_privacidade_online))
}
