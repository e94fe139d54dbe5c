// Stand-in for the Pangle SDK (not served here): banner ads.
package com.bytedance.sdk.openadsdk.api.banner

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import standin.StandIn

class PAGBannerSize(val width: Int, val height: Int) {
  companion object {
    @JvmField val BANNER_W_320_H_50 = PAGBannerSize(320, 50)
    @JvmField val BANNER_W_300_H_250 = PAGBannerSize(300, 250)
  }
}

class PAGBannerRequest(val size: PAGBannerSize)

class PAGBannerAd internal constructor(val bannerView: View) {
  fun destroy() {
    (bannerView.parent as? ViewGroup)?.removeView(bannerView)
  }

  companion object {
    @JvmStatic
    fun loadAd(adUnitId: String, request: PAGBannerRequest, listener: PAGBannerAdLoadListener) {
      PAGSdk.load(adUnitId, { context ->
        val size = request.size
        // The banner view is a placeholder labelled Pangle at the requested size, unlike Pangle,
        // which serves real ad content.
        listener.onAdLoaded(PAGBannerAd(StandIn.placeholder(context, "Pangle", size.width, size.height)))
      }, { code, message -> listener.onError(code, message) })
    }
  }
}

interface PAGBannerAdLoadListener {
  fun onAdLoaded(ad: PAGBannerAd)
  fun onError(code: Int, message: String)
}
