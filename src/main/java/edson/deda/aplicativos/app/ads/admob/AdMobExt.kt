/*
 * Builds AdMob banner views in code and appends them to a ViewGroup. adMobAnchored asks for an
 * adaptive banner as wide as the screen, and can make it collapsible through network extras.
 * adMobInline asks for a fixed medium rectangle. Both add the view to the container before
 * loading. Both pass the load result to the caller's callbacks first, and then dump the view's
 * state through logAdViewEvent.
 */
package edson.deda.aplicativos.app.ads.admob

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.UUID
import timber.log.Timber

/**
 * Writes a multi-line snapshot of the view through Timber; nothing appears unless a Timber tree is
 * planted.
 */
fun logAdViewEvent(eventName: String, adView: AdView) {
  Timber.d(
    "AdMob Ad $eventName\n" +
        "isLoading: ${adView.isLoading}\n" +
        "isAttachedToWindow: ${adView.isAttachedToWindow}\n" +
        "id: ${adView.id}\n" +
        "adListener: ${adView.adListener}\n" +
        "adSize: ${adView.adSize}\n" +
        "responseInfo: ${adView.responseInfo}\n" +
        "adUnitId: ${adView.adUnitId}\n" +
        "isDirty: ${adView.isDirty}",
  )
}

/**
 * Because collapsible is nullable, only an explicit true requests a collapsible banner; false and
 * null both give a standard banner.
 */
fun ViewGroup.adMobAnchored(
  collapsible: Boolean? = true,
  context: Context,
  adUnitId: String,
  onAdLoaded: (AdView) -> Unit = {},
  onAdFailedToLoad: (LoadAdError) -> Unit = {}
) {
  val adSize = context.getAdMobAdSize()
  val adView = AdView(context)

  adView.adUnitId = adUnitId
  adView.setAdSize(adSize)

  adView.adListener = object : AdListener() {
    override fun onAdLoaded() {
      super.onAdLoaded()
      // The caller's callback runs before the log line, so the log shows the view after the caller
      // has handled it.
      onAdLoaded(adView)
      logAdViewEvent("onAdLoaded", adView)

    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
      super.onAdFailedToLoad(adError)
      onAdFailedToLoad(adError)
      logAdViewEvent("onAdFailedToLoad", adView)

    }
  }

  // When collapsible is not set, the bundle stays empty. When it is set, each call generates a new
  // random request id alongside the bottom placement.
  val extras =
    Bundle().apply {
      if (collapsible == true) {
        putString("collapsible", "bottom")
        putString("collapsible_request_id", UUID.randomUUID().toString())
      }
    }
  // Each call appends another AdView and never replaces one already in the container.
  addView(adView)
  val adRequest =
    AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
  adView.loadAd(adRequest)
}

fun ViewGroup.adMobInline(
  context: Context,
  adUnitId: String,
  onAdFailedToLoad: (LoadAdError) -> Unit = {},
  onAdLoaded: (AdView) -> Unit = {}
) {
  // A fixed 300x250 dp size that does not depend on screen width.
  val adSize: AdSize = AdSize.MEDIUM_RECTANGLE
  val adView = AdView(context)
  adView.adUnitId = adUnitId
  adView.setAdSize(adSize)
  adView.adListener = object : AdListener() {
    override fun onAdLoaded() {
      super.onAdLoaded()
      onAdLoaded(adView)
      logAdViewEvent("onAdLoaded", adView)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
      super.onAdFailedToLoad(adError)
      onAdFailedToLoad(adError)
      logAdViewEvent("onAdFailedToLoad", adView)

    }
  }
  addView(adView)
  // No extras are attached, so inline banners are never collapsible.
  val adRequest = AdRequest.Builder().build()
  adView.loadAd(adRequest)
}

fun Context.getAdMobAdSize(): AdSize {
  // Determine the screen width to use for the ad width.
  val displayMetrics = this.resources.displayMetrics
  val adWidthPixels = displayMetrics.widthPixels
  val density = displayMetrics.density

  // The width is converted from pixels to dp and truncated; for example, 1080 px at density 2.75
  // gives 392.7, which becomes 392.
  val adWidth = (adWidthPixels / density).toInt()

  // Get adaptive ad size and return for setting on the ad view.
  return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
}
