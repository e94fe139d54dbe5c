/*
 * Starts the Pangle SDK, using the app id and icon from resources, when Configuracoes.PANGLE_ATIVO
 * is true; the init result is only logged. The code also loads Pangle banners into a ViewGroup.
 * Both public banner helpers pass a fixed size to one private loader. That loader adds the
 * banner's view to the receiving container on success and hands only the error message to the
 * failure callback.
 */
package edson.deda.aplicativos.app.ads.pangle

import android.app.Application
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.R
import timber.log.Timber

fun Application.iniciarPangleSDK() {
  if (!Configuracoes.PANGLE_ATIVO) return
  val config = PAGConfig.Builder()
    .appId(getString(R.string.id_pangle_app))
    .appIcon(R.drawable.ic_launcher_foreground)
    .build()
  PAGSdk.init(this, config, object : PAGSdk.PAGInitCallback {
    override fun success() {
      Timber.tag("Pangle").d("SDK iniciado")
    }

    override fun fail(code: Int, msg: String) {
      Timber.tag("Pangle").e("Falha ao iniciar o SDK: $code | $msg")
    }
  })
}

/** Footer banner (320x50); the banner's view is added to this container once it loads. */
fun ViewGroup.pangleAnchored(
  adUnitId: String,
  onAdFailed: (String) -> Unit = {},
  onAdLoaded: (PAGBannerAd) -> Unit = {}
) = pangleBanner(adUnitId, PAGBannerSize.BANNER_W_320_H_50, onAdFailed, onAdLoaded)

/** Inline banner (300x250), as in the exit dialog. */
fun ViewGroup.pangleInline(
  adUnitId: String,
  onAdFailed: (String) -> Unit = {},
  onAdLoaded: (PAGBannerAd) -> Unit = {}
) = pangleBanner(adUnitId, PAGBannerSize.BANNER_W_300_H_250, onAdFailed, onAdLoaded)

/**
 * Nothing here clears the container: each successful load appends one more child view to it.
 */
private fun ViewGroup.pangleBanner(
  adUnitId: String,
  size: PAGBannerSize,
  onAdFailed: (String) -> Unit,
  onAdLoaded: (PAGBannerAd) -> Unit
) {
  PAGBannerAd.loadAd(adUnitId, PAGBannerRequest(size), object : PAGBannerAdLoadListener {
    override fun onAdLoaded(ad: PAGBannerAd) {
      // The view is added before onAdLoaded runs, so the callback already finds the banner in the
      // container.
      addView(ad.bannerView)
      onAdLoaded(ad)
      Timber.tag("Pangle").d("Banner carregado: $adUnitId")
    }

    override fun onError(code: Int, message: String) {
      Timber.tag("Pangle").e("Falha no banner $adUnitId: $code | $message")
      // The caller gets only the message; the numeric code goes to the log alone.
      onAdFailed(message)
    }
  })
}
