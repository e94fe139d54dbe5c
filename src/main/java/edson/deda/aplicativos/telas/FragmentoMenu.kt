/*
 * Hosts the menu WebView and sorts each link it is asked to open: some player links are dropped,
 * audio links fill the shared view model and open the audio screen, alert links open the alert
 * screen, privacy links raise a flag on the shared view model, and all others load normally. At
 * the start of each page it derives two flags from the page's folders and pushes them to the
 * shared view model. The binding lives from onCreateView to onDestroyView. The ControleWebView
 * methods report whether the WebView can go back and take that step.
 */
package edson.deda.aplicativos.telas

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.interfaces.ControleWebView
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel
import edson.deda.aplicativos.databinding.FragmentMenuBinding

import timber.log.Timber

/**
 * The app's home: local web pages in a WebView. Links to the player, the daily alert and the
 * privacy box open those screens; every other link loads in the WebView.
 */
class FragmentoMenu : Fragment(), ControleWebView {

    private var _binding: FragmentMenuBinding? = null
    /**
     * Throws NullPointerException when read outside onCreateView to onDestroyView; urlCarregada
     * and webViewPodeVoltar read _binding instead, so they return null or false then.
     */
    private val binding get() = _binding!!

    /**
     * The instance is scoped to the host activity, so the values set here reach other fragments of
     * that activity.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                abrirLink(request.url.toString())

            // Runs for every page, including pages started by carregarUrl, so both flags follow
            // each navigation.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                aplicarRegrasDaPagina(url)
            }
        }
        // Runs each time the view is created, so coming back to this fragment from the back stack
        // starts again at the home page.
        carregarUrl(PAGINA_INICIAL)
    }

    fun urlCarregada(): String? = _binding?.webView?.url

    fun carregarUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    override fun webViewPodeVoltar(): Boolean = _binding?.webView?.canGoBack() == true

    /**
     * Returns true unconditionally, after asking the WebView to step back one page.
     */
    override fun voltarNoWebView(): Boolean {
        binding.webView.goBack()
        return true
    }

    /** Routes a link; true when the link was handled here and the WebView must not load it. */
    private fun abrirLink(url: String): Boolean {
        Timber.d("Link: $url")
        return when {
            // Checked first: these names extend the player names below.
            url.contains(Configuracoes.PLAYER_IDIOMA_NAO_PERMITIDO_A) ||
                url.startsWith(Configuracoes.PLAYER_IDIOMA_NAO_PERMITIDO_B) -> true

            // The view model gets the link's data before the navigation to the audio screen
            // starts.
            url.contains(Configuracoes.PLAYER_AUDIO_A) || url.startsWith(Configuracoes.PLAYER_AUDIO_B) -> {
                bindDataToViewModel(url, sharedViewModel)
                findNavController().navigate(R.id.fragmentoAudio)
                true
            }

            url.startsWith(LINK_ALERTA) -> {
                findNavController().navigate(R.id.fragmentoAlertaDiario)
                true
            }

            // Stays on the current page; the only effect here is the flag set on the shared view
            // model.
            url.startsWith(LINK_PRIVACIDADE) -> {
                sharedViewModel.showPrivacyPolicyOnMain(true)
                true
            }

            else -> false
        }
    }

    /** AdMob only runs where the page's language permits it, and footer banners only outside the no-ads folders. */
    private fun aplicarRegrasDaPagina(url: String) {
        // Example: ".../www/xx/page.html" gives ["file:", "", "", "android_asset", "www", "xx"];
        // the file name is dropped, so only folder names are matched against the sets.
        val pastas = url.substringBeforeLast("/").split("/")
        // True only when no folder of the URL is in the disallowed-language set.
        sharedViewModel.idiomaDoFragmento(pastas.none { it in PASTAS_IDIOMA_NAO_PERMITIDO })
        sharedViewModel.mostrarBannersRodape(pastas.none { it in PASTAS_SEM_ANUNCIO })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val PAGINA_INICIAL = "file:///android_asset/www/index.html"
        const val LINK_ALERTA = "myapp://alerta"
        const val LINK_PRIVACIDADE = "myapp://privacidade"

        private val PASTAS_IDIOMA_NAO_PERMITIDO = setOf(
            Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_A,
            Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_B,
            Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_C,
            Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_D,
            Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_E
        )
        private val PASTAS_SEM_ANUNCIO = setOf(
            Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_A,
            Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_B,
            Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_C,
            Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_D,
            Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_E
        )
    }
}
