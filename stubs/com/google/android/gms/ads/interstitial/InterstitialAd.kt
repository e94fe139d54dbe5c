// Stand-in for the AdMob SDK (not served here): InterstitialAd and its load callback.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.ADMOB_DOMAIN
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.isAdMobId
import standin.StandIn

abstract class InterstitialAd {
  var fullScreenContentCallback: FullScreenContentCallback? = null

  abstract fun show(activity: Activity)

  companion object {
    @JvmStatic
    fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
      StandIn.load(context, isAdMobId(adUnitId), {
        callback.onAdLoaded(StandInInterstitialAd())
      }, { code, message ->
        callback.onAdFailedToLoad(LoadAdError(code, message, ADMOB_DOMAIN))
      })
    }
  }
}

private class StandInInterstitialAd : InterstitialAd() {
  override fun show(activity: Activity) {
    // Impressions and clicks are never reported here, unlike the real SDK's callback.
    StandIn.showFullScreenAd(activity, "AdMob interstitial",
      { fullScreenContentCallback?.onAdShowedFullScreenContent() },
      { fullScreenContentCallback?.onAdDismissedFullScreenContent() })
  }
}

abstract class InterstitialAdLoadCallback {
  open fun onAdLoaded(ad: InterstitialAd) {}
  open fun onAdFailedToLoad(error: LoadAdError) {}
}
