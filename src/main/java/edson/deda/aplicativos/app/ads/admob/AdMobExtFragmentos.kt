/*
 * Sibling builders for fragments that record each banner's outcome in a SharedViewModel instead of
 * a failure callback. Anchored and inline ads have separate loaded and failed flags. These
 * functions only ever set the flags to true. No extras are sent, so the anchored banner here is
 * never collapsible.
 */
package edson.deda.aplicativos.app.ads.admob

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel

fun ViewGroup.adMobAnchoredFragment(
  context: Context,
  viewModel: SharedViewModel,
  adUnitId: String,
  onAdLoaded: (AdView) -> Unit = {}
) {
  val adSize = context.getAdMobAdSize()
  val adView = AdView(context)

  adView.adUnitId = adUnitId
  adView.setAdSize(adSize)
  adView.adListener = object : AdListener() {
    override fun onAdLoaded() {
      super.onAdLoaded()
      onAdLoaded(adView)
      // The flag is set after the caller's callback has run.
      viewModel.setAdMobAnchoredLoaded(true)
      logAdViewEvent("onAdLoaded", adView)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
      super.onAdFailedToLoad(adError)
      // There is no failure callback here, so a failure is visible only through this viewModel
      // flag.
      viewModel.setAdMobAnchoredFailed(true)
      logAdViewEvent("onAdFailedToLoad", adView)
    }
  }
  addView(adView)
  val adRequest = AdRequest.Builder().build()
  adView.loadAd(adRequest)
}

fun ViewGroup.adMobInlineFragment(
  context: Context,
  viewModel: SharedViewModel,
  adUnitId: String,
  onAdLoaded: (AdView) -> Unit = {}
) {
  val adSize: AdSize = AdSize.MEDIUM_RECTANGLE
  val adView = AdView(context)
  adView.adUnitId = adUnitId
  adView.setAdSize(adSize)
  adView.adListener = object : AdListener() {
    override fun onAdLoaded() {
      super.onAdLoaded()
      onAdLoaded(adView)
      // Kept separate from the anchored flags, so a screen can show both kinds of banner and track
      // each one.
      viewModel.setAdMobInlineLoaded(true)
      logAdViewEvent("onAdLoaded", adView)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
      super.onAdFailedToLoad(adError)
      viewModel.setAdMobInlineFailed(true)
      logAdViewEvent("onAdFailedToLoad", adView)

    }
  }
  // The view joins the container before loading starts; calling again appends a second banner.
  addView(adView)
  val adRequest = AdRequest.Builder().build()
  adView.loadAd(adRequest)
}
