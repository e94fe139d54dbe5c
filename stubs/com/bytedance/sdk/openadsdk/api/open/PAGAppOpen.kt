// Stand-in for the Pangle SDK (not served here): app open ads.
package com.bytedance.sdk.openadsdk.api.open

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import standin.StandIn

class PAGAppOpenRequest {
  private var timeout = 0

  /**
   * The timeout is stored but never read in this stub, unlike Pangle, where it limits the app open
   * load.
   */
  fun setTimeout(ms: Int) {
    timeout = ms
  }
}

class PAGAppOpenAd internal constructor() {
  private var listener: PAGAppOpenAdInteractionListener? = null

  fun setAdInteractionListener(l: PAGAppOpenAdInteractionListener) {
    listener = l
  }

  fun show(activity: Activity) {
    StandIn.showFullScreenAd(activity, "Pangle app open", { listener?.onAdShowed() }, { listener?.onAdDismissed() })
  }

  companion object {
    @JvmStatic
    fun loadAd(adUnitId: String, request: PAGAppOpenRequest, listener: PAGAppOpenAdLoadListener) {
      PAGSdk.load(adUnitId, { listener.onAdLoaded(PAGAppOpenAd()) }, { code, message ->
        listener.onError(code, message)
      })
    }
  }
}

interface PAGAppOpenAdLoadListener {
  fun onError(code: Int, message: String)
  fun onAdLoaded(ad: PAGAppOpenAd)
}

interface PAGAppOpenAdInteractionListener {
  fun onAdShowed()
  fun onAdClicked()
  fun onAdDismissed()
}
