/*
 * Holds at most one loaded AdMob app-open ad. The isLoadingAd flag and the appOpenAd slot together
 * stop a second request from starting. loadAd fills the slot, and showAdIfAvailable empties it
 * when the ad is dismissed or fails to show. It then calls loadAd again with the app-open unit id
 * from resources, so each shown ad is replaced. The completion listener is called on every path of
 * showAdIfAvailable, including when nothing is shown, so the caller can always move on.
 */
package edson.deda.aplicativos.app.ads.admob

import android.app.Activity
import android.app.Application
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import timber.log.Timber

/**
 * Loads and shows the AdMob app-open ad. The activity given to loadAd or showAdIfAvailable hears
 * the outcome when it implements AdFallbackListener, so it can fall back to another network.
 */
class AppOpenAdManager(private val application: Application) {
  private var appOpenAd: AppOpenAd? = null
  private var isLoadingAd = false
  /**
   * Set just before show and cleared in both full-screen callbacks; while it is true,
   * showAdIfAvailable only reports completion.
   */
  var isShowingAd = false

  interface OnShowAdCompleteListener {
    fun onShowAdComplete()
  }

  interface AdFallbackListener {
    fun onAdMobLoaded()
    fun onAdMobFailedToLoad()
    fun onAdMobFailedToShow()
  }

  fun loadAd(activity: Activity, adUnitId: String) {
    // A load in flight or an ad already held and not yet shown turns this into a no-op, so
    // repeated calls never stack requests.
    if (isLoadingAd || appOpenAd != null) return
    isLoadingAd = true
    AppOpenAd.load(activity, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
      override fun onAdLoaded(ad: AppOpenAd) {
        appOpenAd = ad
        isLoadingAd = false
        Timber.tag("AppOpenAdManager").d("App open carregado")
        (activity as? AdFallbackListener)?.onAdMobLoaded()
      }

      override fun onAdFailedToLoad(error: LoadAdError) {
        // Only the flag is cleared; appOpenAd stays null, so the next loadAd call tries again.
        isLoadingAd = false
        Timber.tag("AppOpenAdManager").e("Falha ao carregar app open: ${error.message}")
        (activity as? AdFallbackListener)?.onAdMobFailedToLoad()
      }
    })
  }

  fun showAdIfAvailable(activity: Activity) {
    showAdIfAvailable(activity, object : OnShowAdCompleteListener {
      // Empty listener for callers that don't need to know when the ad is done.
      override fun onShowAdComplete() {}
    })
  }

  /** Shows the loaded ad unless app-open ads are off, not allowed right now, or one is showing. */
  fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
    val ad = appOpenAd
    // The stored app-open flag defaults to false, so nothing shows until
    // PreferenceHelper.appOpenLiberado(true) has been called. Each check runs on a new helper
    // reading the same shared preferences.
    if (isShowingAd || ad == null || !Configuracoes.APP_OPEN_HABILITADO || !PreferenceHelper().appOpenEstaLiberado()) {
      onShowAdCompleteListener.onShowAdComplete()
      return
    }
    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
      override fun onAdDismissedFullScreenContent() {
        // Cleared before reloading because loadAd returns early while appOpenAd is set, and a
        // shown ad cannot be shown again.
        appOpenAd = null
        isShowingAd = false
        onShowAdCompleteListener.onShowAdComplete()
        // Reloads with the resource id, not with whatever id the earlier loadAd call received.
        loadAd(activity, application.getString(R.string.id_admob_app_open))
      }

      override fun onAdFailedToShowFullScreenContent(error: AdError) {
        appOpenAd = null
        isShowingAd = false
        Timber.tag("AppOpenAdManager").e("Falha ao mostrar app open: ${error.message}")
        // Completion is reported first, then the fallback listener hears of the failure, and the
        // reload starts last.
        onShowAdCompleteListener.onShowAdComplete()
        (activity as? AdFallbackListener)?.onAdMobFailedToShow()
        loadAd(activity, application.getString(R.string.id_admob_app_open))
      }
    }
    // Set before show so that a call arriving while the ad is up is turned away by the check
    // above.
    isShowingAd = true
    ad.show(activity)
  }
}
