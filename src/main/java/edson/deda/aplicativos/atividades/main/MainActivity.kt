/*
 * Hosts the app's single screen and wires its navigation, ad banners, exit dialog, privacy-policy
 * panel, notification permission and daily alert. `onCreate` runs the setup steps in a fixed
 * order. The window must be configured before the layout is set, and `configNavHostFragment` must
 * run before `configBotaoDeVoltar`, which reads `navController`. The AdMob and Pangle loaders
 * write loaded, failed and destroyed flags into their view models. LiveData observers then call
 * `atualizar*Banners`, which show AdMob when it is ready and fall back to Pangle otherwise.
 * `SharedViewModel` carries the footer visibility and the privacy panel state, and `onDestroy`
 * releases every banner and observer.
 */
package edson.deda.aplicativos.atividades.main

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavController
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar

import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.AppApplication
import edson.deda.aplicativos.app.ads.AdsConsentManager
import edson.deda.aplicativos.app.ads.admob.AppOpenAdManager
import edson.deda.aplicativos.app.ads.admob.adMobAnchored
import edson.deda.aplicativos.app.ads.admob.adMobInline
import edson.deda.aplicativos.app.ads.pangle.pangleAnchored
import edson.deda.aplicativos.app.ads.pangle.pangleInline
import edson.deda.aplicativos.app.enums.MainBanner
import edson.deda.aplicativos.app.interfaces.ControleWebView
import edson.deda.aplicativos.app.services.AlertaDiarioWorker
import edson.deda.aplicativos.app.uteis.InAppReview
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import edson.deda.aplicativos.app.uteis.internetDisponivel
import edson.deda.aplicativos.app.uteis.logFireBase
import edson.deda.aplicativos.app.uteis.visivel
import edson.deda.aplicativos.app.view.viewmodel.AdMobViewModel
import edson.deda.aplicativos.app.view.viewmodel.MainActivityViewModel
import edson.deda.aplicativos.app.view.viewmodel.PangleViewModel
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel
import edson.deda.aplicativos.databinding.ActivityMainBinding
import edson.deda.aplicativos.telas.FragmentoMenu

import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Implements `AppOpenAdManager.AdFallbackListener`, so the app-open manager can report AdMob
 * outcomes here; those callbacks decide whether Pangle's app-open ad is shown instead.
 */
class MainActivity : AppCompatActivity(), AppOpenAdManager.AdFallbackListener {


    /**
     * Set in `onCreate` right after inflation; every view access below goes through this binding,
     * so no method that touches views may run before it is assigned.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Both navigation fields are assigned only in `configNavHostFragment`; the back-press callback
     * reads them, so that setup must come first.
     */
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController
    /**
     * Activity-scoped view models obtained through `viewModels()`; they survive configuration
     * changes, while the SDK banner references below do not.
     */
    private val vmCompartilhado: SharedViewModel by viewModels()
    private val mainViewModel: MainActivityViewModel by viewModels()
    private val adMobViewModel: AdMobViewModel by viewModels()
    private val pangleViewModel: PangleViewModel by viewModels()
    /**
     * One-shot guards, one per banner slot: `compareAndSet` lets each `destruir*` method report
     * "destroyed" to its view model only on the first call in this activity instance. The flags
     * are never cleared in this class, so a destroy after a later reload does not report again.
     */
    private val rodapeAdMobFoiDestruido = AtomicBoolean(false)
    private val saidaAdMobFoiDestruido = AtomicBoolean(false)
    private val rodapePangleFoiDestruido = AtomicBoolean(false)
    private val saidaPangleFoiDestruido = AtomicBoolean(false)
    /**
     * The live SDK banner for each slot, or null when none is loaded or it was destroyed.
     * `adMob()` and `pangle()` request a new load only when the matching field is null.
     */
    private var sdkAdMobRodape: AdView? = null
    private var sdkAdMobSaida: AdView? = null
    private var sdkPangleRodape: PAGBannerAd? = null
    private var sdkPangleSaida: PAGBannerAd? = null
    /**
     * Preference wrapper used for app-open gating, privacy cookies, notification permission and
     * alert time.
     */
    private val prefsDoUsuario = PreferenceHelper()

    /**
     * Internal rather than private, so other code in the module can read it; here it supplies
     * `isMusicActive` on every focus change.
     */
    internal lateinit var audioManager: AudioManager
    private lateinit var consentAdMob: AdsConsentManager
    private lateinit var workManager: WorkManager
    /**
     * True after AdMob reports a load failure and false after a successful load; `onStart` reads
     * it to decide whether to show the Pangle app-open ad.
     */
    private var liberadoPangleNoResume: Boolean = false
    /**
     * Stays false until the delay in `configurarAtrasoDialogoSaida` elapses. Until then the exit
     * dialog uses its compact layout and hides its ad area.
     */
    private var dialogoSaidaComAdsLiberado = false


    /**
     * Order matters. Full-screen flags and the title feature are set before `setContentView`,
     * because Android rejects `requestWindowFeature` once content is set. The nav host is resolved
     * before the back callback that uses it, and the permission launcher is registered while the
     * activity is still being created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        configurarTelaCheia()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // System services and singletons are fetched once per activity instance, using the
        // application context where the object outlives the activity.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        consentAdMob = AdsConsentManager.getInstance(applicationContext)
        workManager = WorkManager.getInstance(applicationContext)

        // Consent gathering is asynchronous; its callback only logs an error and does not trigger
        // any ad loading.
        consentAdMob.gatherConsent(this) { error ->
            if (error != null)
                Timber.e("ConsentError: ${error.errorCode} | ${error.message}")
        }

        // `liberado` is read immediately after `gatherConsent` is started, not from its callback.
        // App-open loading therefore depends on whatever consent state the manager already holds
        // at this moment.
        if (consentAdMob.liberado)
            (application as AppApplication).loadAd(this)

        configurarContadorDeAberturas()
        configurarObservadoresCompartilhados()
        configNavHostFragment()
        configBotaoDeVoltar()
        configurarDialogoSaida()
        configPermissaoNotificacao()
        configObservadoresBanners()
        configurarAtrasoDialogoSaida()
        carregarRodapeBanners()
        carregarSaidaBanners()
        carregarAppOpenPangle()
        logFireBase(this, "MainActivity", "Iniciado")
        // Starts the state collection last, after all views, observers and banners are set up.
        observe()
    }


    /**
     * `repeatOnLifecycle(STARTED)` starts `coletarEstados` on each start and cancels it on each
     * stop. After returning from the background, collection restarts from scratch.
     */
    private fun observe() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                coletarEstados(this@MainActivity)
            }
        }
    }


    /**
     * Forwards both focus and whether music is playing at that moment, so the shared view model
     * gets the two values together.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        vmCompartilhado.setHasFocus(hasFocus, audioManager.isMusicActive)
    }

    // =============================================================================================================================
    //                                                LISTENER DE STATUS APPOPENPANGLE
    // =============================================================================================================================


    override fun onAdMobLoaded() {
        // A successful AdMob load turns the Pangle fallback off for later `onStart` calls.
        Timber.tag("PangleAppOpen").d("AdMob carregado com sucesso!")
        liberadoPangleNoResume = false
    }


    /**
     * The fallback is not shown now; it is deferred to the next `onStart`, which checks this flag.
     */
    override fun onAdMobFailedToLoad() {
        Timber.tag("PangleAppOpen").d("Falha ao carregar AdMob!")
        liberadoPangleNoResume = true
    }


    /**
     * A show failure, unlike a load failure, triggers the Pangle app-open ad immediately.
     */
    override fun onAdMobFailedToShow() {
        Timber.tag("PangleAppOpen").d("Falha ao mostrar AdMob!")
        showAppOpenAd()
    }


    override fun onResume() {
        super.onResume()
    }


    /**
     * The flag is re-checked on every start. While AdMob keeps failing to load, each return to the
     * foreground shows the Pangle ad, until `onAdMobLoaded` clears the flag.
     */
    override fun onStart() {
        super.onStart()

        if (this.liberadoPangleNoResume)
            showAppOpenAd()
    }


    // =============================================================================================================================
    //                                                CHAMADA ATRASAR MONTAGEM DO DIALOGO
    // =============================================================================================================================


    private fun configurarAtrasoDialogoSaida() {
        lifecycleScope.launch {
            // The setting is in seconds (20 s). The job is tied to lifecycleScope, so it is cancelled
            // if the activity is destroyed earlier. A recreated activity starts the 20 s again.
            delay(Configuracoes.ATRASO_DIALOGO_SAIDA * 1000L)
            // Read each time the exit dialog opens. Back presses before the delay get the compact
            // layout, and later ones get the version with the ad area.
            dialogoSaidaComAdsLiberado = true
        }
    }


    /**
     * Pins the exit container to the parent's top, start and end. The bottom is also pinned only
     * after the delay has elapsed, so the container then spans the full parent height instead of
     * hugging the top.
     */
    private fun configurarDialogoSaidaAlternativo()
    {
        val exitDialogContainer: ConstraintLayout = binding.laySaida.exitDialogContainer
        val layoutParams = exitDialogContainer.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        if (dialogoSaidaComAdsLiberado) {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }

        // The params object was mutated in place; it is assigned back and a layout is requested so
        // the new constraints take effect on this pass.
        exitDialogContainer.layoutParams = layoutParams
        exitDialogContainer.requestLayout()
    }


    // =============================================================================================================================
    //                                                CONTAGEM DE ABERTURAS
    // =============================================================================================================================


    private fun configurarContadorDeAberturas() {
        // The helper decides on which app opens the lambda runs; when it does, the in-app review
        // flow is set up with this activity as both arguments.
        prefsDoUsuario.checkAndPerformTasksOnSpecificOpens {
            InAppReview.setupReview(this, this)
        }
        // Allows app-open ads on every creation. The flag is cleared while the exit dialog is open
        // and in `onDestroy`.
        prefsDoUsuario.appOpenLiberado(true)
    }


    // =============================================================================================================================
    //                                                OBSERVADORES COMPARTILHADOS
    // =============================================================================================================================


    private fun configurarObservadoresCompartilhados() {

        // Keeps the AdMob view model in step with the language permission each time the shared
        // value changes.
        vmCompartilhado.isLanguagePermitted().observe(this) { permitido ->

            Timber.tag("MainActivity").d("isLanguagePermitted: $permitido")

            adMobViewModel.setIdiomaPermitido(permitido)
        }

        // The footer container follows `showAnchoredBanners`, and the privacy panel also toggles
        // the same container directly.
        vmCompartilhado.showAnchoredBanners.observe(this) {
            bannersDoRodapeVisiveis(it)
        }

        // A true value opens the panel and a false value closes it. The back callback closes it by
        // posting false here.
        vmCompartilhado.showPrivacyPolicyOnMain.observe(this) {

            if (it) {
                exibirPoliticaPrivacidade()
            } else {
                fecharPoliticaPrivacidade()
            }
        }
    }


    // =============================================================================================================================
    //                                                OBSERVACAO ADS VM
    // =============================================================================================================================


    private fun configObservadoresBanners() {
        // Only AdMob readiness triggers a visibility update. A change in Pangle readiness appears
        // on screen only the next time the AdMob value emits.
        adMobViewModel.rodapeAdMobPronto.observe(this) {
            Timber.tag("BannersRodape").d("AdMob Rodape Pronto?: $it")

            atualizarRodapeBanners()
        }
        pangleViewModel.rodapePanglePronto.observe(this) {
            Timber.tag("BannersRodape").d("Pangle Rodape Pronto?: $it")
        }
        adMobViewModel.saidaAdMobPronto.observe(this) {
            Timber.tag("BannersSaida").d("AdMob Saida Pronto?: $it")

            atualizarSaidaBanners()
        }
        pangleViewModel.saidaPanglePronto.observe(this) {
            Timber.tag("BannersSaida").d("Pangle Saida Pronto?: $it")

        }
    }


    /**
     * Both SDKs are requested at once, so a Pangle banner is already available if AdMob fails; the
     * choice between them is made in `atualizarRodapeBanners`.
     */
    private fun carregarRodapeBanners() {
        adMob(MainBanner.RODAPE)
        pangle(MainBanner.RODAPE)
    }


    private fun carregarSaidaBanners() {
        adMob(MainBanner.SAIDA)
        pangle(MainBanner.SAIDA)
    }


    /**
     * AdMob wins whenever its ready value is true. For example, AdMob false with Pangle true shows
     * Pangle and hides AdMob. AdMob false with Pangle false or null hides AdMob and leaves Pangle
     * as it was. When AdMob is still null, no branch runs and nothing changes.
     */
    private fun atualizarRodapeBanners() {

        if (adMobViewModel.rodapeAdMobPronto.value == false)
            binding.adMobRodape.visivel(false)

        if (adMobViewModel.rodapeAdMobPronto.value == false && pangleViewModel.rodapePanglePronto.value == true) {
            binding.pangleRodape.visivel(true)
            binding.adMobRodape.visivel(false)
        }

        if (adMobViewModel.rodapeAdMobPronto.value == true) {
            binding.adMobRodape.visivel(true)
            binding.pangleRodape.visivel(false)
        }
    }


    /**
     * Same precedence as the footer, applied to the two banners inside the exit dialog.
     */
    private fun atualizarSaidaBanners() {

        if (adMobViewModel.saidaAdMobPronto.value == false)
            binding.laySaida.adMobSaida.visivel(false)

        if (adMobViewModel.saidaAdMobPronto.value == false && pangleViewModel.saidaPanglePronto.value == true) {
            binding.laySaida.pangleSaida.visivel(true)
            binding.laySaida.adMobSaida.visivel(false)
        }

        if (adMobViewModel.saidaAdMobPronto.value == true) {
            binding.laySaida.adMobSaida.visivel(true)
            binding.laySaida.pangleSaida.visivel(false)
        }
    }


    // =============================================================================================================================
    //                                                EXIBIR BANNERS
    // =============================================================================================================================


    private fun adMob(posicao: MainBanner) {
        Timber.tag("AdMobRodape").d("posicao: $posicao")
        when (posicao) {
            MainBanner.RODAPE -> {
                // A null reference means either no load has happened yet or the banner was
                // destroyed after a failure. Either way a fresh request is made.
                if (sdkAdMobRodape == null) {
                    Timber.tag("AdMobRodape").d("sdkAdMobRodape: $sdkAdMobRodape")
                    // The first parameter of adMobAnchored keeps its default value
                    binding.adMobRodape.adMobAnchored(context = this,
                                                      adUnitId = getString(R.string.id_admob_banner_rodape),
                                                      onAdLoaded = { banner ->
                                                          adMobViewModel.setRodapeAdMobCarregado(true)
                                                          adMobViewModel.setRodapeAdMobDestruido(false)
                                                          adMobViewModel.setRodapeAdMobFalhou(false)

                                                          sdkAdMobRodape = banner
                                                      },
                                                      onAdFailedToLoad = {
                                                          adMobViewModel.setRodapeAdMobCarregado(false)
                                                          adMobViewModel.setRodapeAdMobFalhou(true)
                                                          destruirAdMobRodape()
                                                      })
                }
                else {
                    Timber.tag("AdMobRodape").d("else -> sdkAdMobRodape: $sdkAdMobRodape")
                    binding.adMobRodape.visivel(true)
                }
            }
            MainBanner.SAIDA        -> {
                if (sdkAdMobSaida == null) {
                    // The lambdas are passed by position: the first marks failure and destroys the
                    // slot, and the second receives the loaded banner. Swapping them would invert
                    // the view-model flags.
                    binding.laySaida.adMobSaida.adMobInline(this,
                                                            getString(R.string.id_admob_banner_saida),
                                                            {
                                                                adMobViewModel.setSaidaAdMobCarregado(false)
                                                                adMobViewModel.setSaidaAdMobFalhou(true)
                                                                destruirAdMobSaida()
                                                            },
                                                            {
                                                                adMobViewModel.setSaidaAdMobCarregado(true)
                                                                adMobViewModel.setSaidaAdMobDestruido(false)
                                                                adMobViewModel.setSaidaAdMobFalhou(false)

                                                                sdkAdMobSaida = it
                                                            })
                }
                else
                    binding.laySaida.adMobSaida.visivel(true)
            }
        }
    }


    /**
     * Mirrors `adMob()` for Pangle, recording outcomes in `PangleViewModel` and keeping the loaded
     * `PAGBannerAd` per slot.
     */
    private fun pangle(posicao: MainBanner) {
        when (posicao) {
            MainBanner.RODAPE -> {
                if (sdkPangleRodape == null) {
                    // As with the inline AdMob call, the first lambda is the failure path and the
                    // second receives the banner.
                    binding.pangleRodape.pangleAnchored(getString(R.string.id_pangle_banner_rodape),
                                                        {
                                                            pangleViewModel.setRodapePangleCarregado(false)
                                                            pangleViewModel.setRodapePangleFalhou(true)
                                                            destruirPangleRodape()
                                                        },
                                                        {
                                                            pangleViewModel.setRodapePangleCarregado(true)
                                                            pangleViewModel.setRodapePangleDestruido(false)
                                                            pangleViewModel.setRodapePangleFalhou(false)

                                                            sdkPangleRodape = it
                                                        })
                }
                else
                    binding.pangleRodape.visivel(true)
            }
            MainBanner.SAIDA  -> {
                if (sdkPangleSaida == null) {
                    // The failure lambda comes first and the success lambda, which stores the
                    // banner, comes second.
                    binding.laySaida.pangleSaida.pangleInline(getString(R.string.id_pangle_banner_saida),
                                                              {
                                                                  pangleViewModel.setSaidaPangleCarregado(false)
                                                                  pangleViewModel.setSaidaPangleFalhou(true)
                                                                  destruirPangleSaida()
                                                              },
                                                              {
                                                                  pangleViewModel.setSaidaPangleCarregado(true)
                                                                  pangleViewModel.setSaidaPangleDestruido(false)
                                                                  pangleViewModel.setSaidaPangleFalhou(false)

                                                                  sdkPangleSaida = it
                                                              })
                }
                else
                    binding.laySaida.pangleSaida.visivel(true)
            }
        }
    }


    // =============================================================================================================================
    //                                                DESTRUIR BANNERS
    // =============================================================================================================================


    private fun destruirAdMobRodape() {
        Timber.i("destruirAdMobRodape was: ${sdkAdMobRodape?.responseInfo?.responseId}")

        if (rodapeAdMobFoiDestruido.compareAndSet(false, true)) {
            adMobViewModel.setRodapeAdMobDestruido(true)
        }

        sdkAdMobRodape?.destroy()
        sdkAdMobRodape = null

        binding.adMobRodape.removeAllViews()
        binding.adMobRodape.visivel(false)
    }


    /**
     * Same sequence for the AdMob banner in the exit dialog.
     */
    private fun destruirAdMobSaida() {
        Timber.i("destruirAdMobSaida was: ${sdkAdMobSaida?.responseInfo?.responseId}")

        if (saidaAdMobFoiDestruido.compareAndSet(false, true)) {
            adMobViewModel.setSaidaAdMobDestruido(true)
        }

        sdkAdMobSaida?.destroy()
        sdkAdMobSaida = null

        binding.laySaida.adMobSaida.removeAllViews()
        binding.laySaida.adMobSaida.visivel(false)
    }


    /**
     * Same sequence for the Pangle footer; the log prints the object itself, because no response
     * id is read from it.
     */
    private fun destruirPangleRodape() {
        Timber.i("destruirPangleRodape was: $sdkPangleRodape")

        if (rodapePangleFoiDestruido.compareAndSet(false, true)) {
            pangleViewModel.setRodapePangleDestruido(true)
        }

        sdkPangleRodape?.destroy()
        sdkPangleRodape = null

        binding.pangleRodape.removeAllViews()
        binding.pangleRodape.visivel(false)
    }


    /**
     * Same sequence for the Pangle exit banner.
     */
    private fun destruirPangleSaida() {
        Timber.i("destruirPangleSaida was: $sdkPangleSaida")

        if (saidaPangleFoiDestruido.compareAndSet(false, true)) {
            pangleViewModel.setSaidaPangleDestruido(true)
        }

        sdkPangleSaida?.destroy()
        sdkPangleSaida = null

        binding.laySaida.pangleSaida.removeAllViews()
        binding.laySaida.pangleSaida.visivel(false)
    }


    // =============================================================================================================================
    //                                                POLITICA DE PRIVACIDADE
    // =============================================================================================================================


    private fun exibirPoliticaPrivacidade() {
        val webView = binding.layPrivacidade.webViewPrivacidade
        configWebPolitica(webView)

        binding.layPrivacidade.caixaPolitica.visivel(true)

        binding.layPrivacidade.btnAceitar.setOnClickListener {
            Snackbar.make(binding.root,
                          getString(R.string.privacidade_politica_aceita),
                          Snackbar.LENGTH_SHORT)
                .setAnchorView(binding.layPrivacidade.btnAceitar)
                .show()
            prefsDoUsuario.cookiesPrivacidadeAceito()
            logFireBase(this, "MainActivity", "Privacidade_Aceita")
            fecharPoliticaPrivacidade()
        }

        binding.layPrivacidade.btnRejeitar.setOnClickListener {
            Snackbar.make(binding.root,
                          getString(R.string.privacidade_politica_recusada),
                          Snackbar.LENGTH_SHORT)
                .setAnchorView(binding.layPrivacidade.btnRejeitar)
                .show()
            prefsDoUsuario.resetarCookiesPrivacidade()
            prefsDoUsuario.definirPermissao(false)
            logFireBase(this, "MainActivity", "Privacidade_Negada")
            fecharPoliticaPrivacidade()
        }

        bannersDoRodapeVisiveis(false)
    }


    /**
     * Re-shows the footer container unconditionally, whatever its state before the panel opened.
     */
    private fun fecharPoliticaPrivacidade() {
        binding.layPrivacidade.caixaPolitica.visivel(false)
        bannersDoRodapeVisiveis(true)
    }


    // =============================================================================================================================
    //                                                NOTIFICACAO INICIALIZACAO
    // =============================================================================================================================


    private fun configPermissaoNotificacao() {
        // Registered from `onCreate` because the activity result API requires registration before
        // the activity reaches STARTED. A grant stores the permission and schedules the alert, and
        // a denial only stores it.
        val launcher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    logFireBase(this, "MainActivity", "Permissao_Notificacao_Concedida")
                    prefsDoUsuario.definirPermissao(true)
                    agendarNotificacao()
                }
                else {
                    logFireBase(this, "MainActivity", "Permissao_Notificacao_Negada")
                    prefsDoUsuario.definirPermissao(false)
                }
            }

        // `POST_NOTIFICATIONS` is a runtime permission only from API 33. Older versions treat
        // notifications as allowed, so the code records true and schedules at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // `when` on the constant: the first branch matches only when `checkSelfPermission`
            // returns `PERMISSION_GRANTED`. Any other result asks the user through the launcher.
            when (PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(this,
                                                  Manifest.permission.POST_NOTIFICATIONS)    -> {
                    Timber.d("Permissão já concedida")
                    prefsDoUsuario.definirPermissao(true)
                    agendarNotificacao()
                }
                else                                                                         -> {
                    Timber.d("Solicitando permissão")
                    logFireBase(this,
                                "MainActivity",
                                "Permissao_Notificacao_Solicitando")
                    launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
        else {
            Timber.d("Versão do Android não suportada")
            prefsDoUsuario.definirPermissao(true)
            agendarNotificacao()
        }
    }


    // =============================================================================================================================
    //                                                OBSERVACAO GERAL
    // =============================================================================================================================


    private fun bannersDoRodapeVisiveis(exibir: Boolean) {
        when (exibir) {
            true  -> binding.bannersRodape.visivel(true)
            false -> binding.bannersRodape.visivel(false)
        }
    }


    // =============================================================================================================================
    //                                                CONFIGURACAO INICIALIZACAO
    // =============================================================================================================================


    private fun configNavHostFragment() {
        // The fragment comes from the layout inflated in `onCreate`, so this must run after
        // `setContentView`; otherwise the lookup fails and the exception is thrown.
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? NavHostFragment
                ?: throw IllegalStateException("NavHostFragment not found!")
        navController = navHostFragment.navController
    }


    // =============================================================================================================================
    //                                                CONFIG DIALOGO SAIDA
    // =============================================================================================================================


    private fun configurarDialogoSaida() {

        binding.laySaida.boxDialogo.visivel(false)

        binding.laySaida.botaoConfirmarSaida.setOnClickListener {
            binding.laySaida.boxDialogo.visivel(false)
            prefsDoUsuario.appOpenLiberado(true)
            vmCompartilhado.mostrarBannersRodape(true)
            moveTaskToBack(true)
            logFireBase(this, "MainActivity", "Saida_Saiu")
        }

        binding.laySaida.botaoFicarNoApp.setOnClickListener {
            binding.laySaida.boxDialogo.visivel(false)
            prefsDoUsuario.appOpenLiberado(true)
            vmCompartilhado.mostrarBannersRodape(true)
            logFireBase(this, "MainActivity", "Saida_Ficou")
        }
    }


    private fun exibirDialogoDeSaida() {

        configurarDialogoSaidaAlternativo()

        vmCompartilhado.mostrarBannersRodape(false)
        prefsDoUsuario.appOpenLiberado(false)

        if (dialogoSaidaComAdsLiberado) {
            binding.laySaida.divisoria.visivel(internetDisponivel(this))
            binding.laySaida.topo.visivel(internetDisponivel(this))
        }
        else {
            binding.laySaida.divisoria.visivel(false)
            binding.laySaida.topo.visivel(false)
        }

        binding.laySaida.boxDialogo.visivel(true)
        binding.laySaida.boxDialogo.isClickable = true
    }


    // =============================================================================================================================
    //                                                BOTAO DE VOLTAR
    // =============================================================================================================================


    private fun configBotaoDeVoltar() {
        // `telaInicial` is read once at setup. `indexLoadedDueToBackPress` lives in the callback's
        // closure and is set only by the "alimento" branch, never reset. For example, back on an
        // "alimento" page loads the home page, and the next back on `index.html` opens the exit
        // dialog.
        val telaInicial = navController.graph.startDestinationId
        var indexLoadedDueToBackPress = false

        // Enabled from the start; it handles every back press until step 5 disables it.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The last child fragment of the nav host is taken as the one on screen.
                val fragments = navHostFragment.childFragmentManager.fragments
                val fragment = fragments.lastOrNull()

                // 1. Política de Privacidade (sempre tem prioridade)
                if (vmCompartilhado.showPrivacyPolicyOnMain.value == true) {
                    vmCompartilhado.showPrivacyPolicyOnMain(false)
                    return
                }

                // 2. Lógica de navegação para FragmentoMenu
                if (fragment is FragmentoMenu) {
                    val urlCarregada = fragment.urlCarregada()
                    if (urlCarregada != null && urlCarregada.contains("alimento", ignoreCase = true)) {
                        // Se estiver em alimento, sempre carrega a página inicial e retorna
                        fragment.carregarUrl(FragmentoMenu.PAGINA_INICIAL)
                        indexLoadedDueToBackPress = true
                        return
                    }
                    // Se estiver no index carregado pelo botão de voltar, mostra o diálogo de saída
                    if (urlCarregada != null && urlCarregada.endsWith("index.html") && indexLoadedDueToBackPress) {
                        exibirDialogoDeSaida()
                        return
                    }
                }

                // 3. Navegação no histórico do WebView
                if (fragment is ControleWebView && fragment.webViewPodeVoltar() && fragment.voltarNoWebView()) {
                    return
                }

                // 4. Lógica para a Home do NavController
                val currentDestination = navController.currentDestination
                // On the start destination, back opens the exit dialog instead of leaving the app.
                if (currentDestination?.id == telaInicial) {
                    exibirDialogoDeSaida()
                    return
                }

                // 5. Backstack do NavController
                if (!navController.popBackStack()) {
                    moveTaskToBack(true)
                    isEnabled = false
                }
            }
        }
        // Tied to this activity's lifecycle, so the callback is active only while started and is
        // removed on destroy.
        onBackPressedDispatcher.addCallback(this, callback)
    }


    // =============================================================================================================================
    //                                                CONFIG TELA CHEIA
    // =============================================================================================================================


    private fun configurarTelaCheia() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)

        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }


    // =============================================================================================================================
    //                                                ALERTA
    // =============================================================================================================================


    private fun agendarNotificacao() {

        if (prefsDoUsuario.alertaEstaAtivo()) {
            val horaAtual = prefsDoUsuario.obterAlertaHora()
            val minutoAtual = prefsDoUsuario.obterAlertaMinuto()
            Timber.d("Alerta já está ativo... Para as: $horaAtual:$minutoAtual")
            return
        }

        val horaPadrao = Configuracoes.ALERTA_DIARIO_HORA_PADRAO
        val minutoPadrao = Configuracoes.ALERTA_DIARIO_MINUTO_PADRAO
        Timber.d("Ativando alerta para horário padrão: 8:00 AM")

        prefsDoUsuario.definirAlertaAtivo(true)
        prefsDoUsuario.definirAlertaHora(horaPadrao)
        prefsDoUsuario.definirAlertaMinuto(minutoPadrao)

        val calendarioAtual = Calendar.getInstance()
        val calendarioAlvo = Calendar.getInstance()

        calendarioAlvo.set(Calendar.HOUR_OF_DAY, horaPadrao)
        calendarioAlvo.set(Calendar.MINUTE, minutoPadrao)
        calendarioAlvo.set(Calendar.SECOND, 0)
        calendarioAlvo.set(Calendar.MILLISECOND, 0)

        // A time already passed today moves to tomorrow. For example, a target of 10:00 at 11:15
        // becomes tomorrow 10:00, a delay of 22 h 45 min.
        if (calendarioAlvo.before(calendarioAtual))
            calendarioAlvo.add(Calendar.DAY_OF_MONTH, 1)

        val diferencaMilisegundos = calendarioAlvo.timeInMillis - calendarioAtual.timeInMillis

        // Both request kinds share one unique name, so any earlier alert work is cancelled before
        // the new one is enqueued.
        workManager.cancelUniqueWork(AlertaDiarioWorker.NOME_UNICO)

        // Agenda uma notificação única para o próximo horário de alerta
        if (calendarioAlvo.get(Calendar.DAY_OF_MONTH) == calendarioAtual.get(Calendar.DAY_OF_MONTH)) {
            // Reached only when the target is later today, for example 10:00 at 07:00, giving a
            // single run after 3 h.
            val oneTimeRequest = OneTimeWorkRequestBuilder<AlertaDiarioWorker>()
                .setInitialDelay(diferencaMilisegundos, TimeUnit.MILLISECONDS)
                .build()
            workManager.enqueueUniqueWork(AlertaDiarioWorker.NOME_UNICO,
                                          ExistingWorkPolicy.REPLACE,
                                          oneTimeRequest)
        }
        else {
            // Reached when the target rolled to tomorrow. It repeats every 24 hours, with the
            // first run after the computed delay.
            val periodicRequest =
                PeriodicWorkRequestBuilder<AlertaDiarioWorker>(24L,
                                                                     TimeUnit.HOURS).setInitialDelay(
                    diferencaMilisegundos,
                    TimeUnit.MILLISECONDS).build()
            workManager.enqueueUniquePeriodicWork(AlertaDiarioWorker.NOME_UNICO,
                                                  ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                                                  periodicRequest)
        }
    }


    // =============================================================================================================================
    //                                                FINALIZACAO DA ACTIVITY
    // =============================================================================================================================


    private fun limparBanners() {
        binding.adMobRodape.visivel(false)
        binding.laySaida.adMobSaida.visivel(false)
        binding.pangleRodape.visivel(false)
        binding.laySaida.pangleSaida.visivel(false)

        destruirAdMobRodape()
        destruirAdMobSaida()
        destruirPangleRodape()
        destruirPangleSaida()
    }


    /**
     * Detaches every LiveData observer registered in `configurarObservadoresCompartilhados` and
     * `configObservadoresBanners`.
     */
    private fun limparObservadores() {
        vmCompartilhado.isLanguagePermitted().removeObservers(this)
        vmCompartilhado.showAnchoredBanners.removeObservers(this)
        vmCompartilhado.showPrivacyPolicyOnMain.removeObservers(this)
        adMobViewModel.rodapeAdMobPronto.removeObservers(this)
        pangleViewModel.rodapePanglePronto.removeObservers(this)
        adMobViewModel.saidaAdMobPronto.removeObservers(this)
        pangleViewModel.saidaPanglePronto.removeObservers(this)
    }


    /**
     * Also runs when the activity is recreated, for example on rotation. App-open is disabled here
     * and re-enabled by the next `onCreate` through `configurarContadorDeAberturas`.
     */
    override fun onDestroy() {
        super.onDestroy()
        prefsDoUsuario.appOpenLiberado(false)
        limparBanners()
        limparObservadores()
    }


}
