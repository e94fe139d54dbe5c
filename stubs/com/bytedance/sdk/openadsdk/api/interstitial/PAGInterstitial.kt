// Stand-in for the Pangle SDK (not served here): interstitial ads.
package com.bytedance.sdk.openadsdk.api.interstitial

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import standin.StandIn

class PAGInterstitialRequest

class PAGInterstitialAd internal constructor() {
  private var listener: PAGInterstitialAdInteractionListener? = null

  fun setAdInteractionListener(l: PAGInterstitialAdInteractionListener) {
    listener = l
  }

  fun show(activity: Activity) {
    // Only showed and dismissed are reported; onAdClicked is never called in this stub, unlike
    // Pangle.
    StandIn.showFullScreenAd(activity, "Pangle interstitial", { listener?.onAdShowed() }, { listener?.onAdDismissed() })
  }

  companion object {
    @JvmStatic
    fun loadAd(adUnitId: String, request: PAGInterstitialRequest, listener: PAGInterstitialAdLoadListener) {
      PAGSdk.load(adUnitId, { listener.onAdLoaded(PAGInterstitialAd()) }, { code, message ->
        listener.onError(code, message)
      })
    }
  }
}

interface PAGInterstitialAdLoadListener {
  fun onAdLoaded(ad: PAGInterstitialAd)
  fun onError(code: Int, message: String)
}

interface PAGInterstitialAdInteractionListener {
  fun onAdShowed()
  fun onAdClicked()
  fun onAdDismissed()
}
