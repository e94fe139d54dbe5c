// Stand-in for the AdMob SDK (not served here): AppOpenAd and its load callback.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.ADMOB_DOMAIN
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.isAdMobId
import standin.StandIn

abstract class AppOpenAd {
  var fullScreenContentCallback: FullScreenContentCallback? = null

  fun show(activity: Activity) {
    if (activity.isFinishing || activity.isDestroyed) {
      fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
        AdError(3, "The activity is finishing or destroyed", ADMOB_DOMAIN))
      return
    }
    // Only showed and dismissed are reported. The real callback also has onAdImpression and
    // onAdClicked, which this stub lacks.
    StandIn.showFullScreenAd(activity, "AdMob app open",
      { fullScreenContentCallback?.onAdShowedFullScreenContent() },
      { fullScreenContentCallback?.onAdDismissedFullScreenContent() })
  }

  abstract class AppOpenAdLoadCallback {
    open fun onAdLoaded(ad: AppOpenAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
  }

  companion object {
    @JvmStatic
    fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
      StandIn.load(context, isAdMobId(adUnitId), {
        callback.onAdLoaded(StandInAppOpenAd())
      }, { code, message ->
        callback.onAdFailedToLoad(LoadAdError(code, message, ADMOB_DOMAIN))
      })
    }
  }
}

private class StandInAppOpenAd : AppOpenAd()
