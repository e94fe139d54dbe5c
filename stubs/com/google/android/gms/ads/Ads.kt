// Stand-in for the AdMob SDK (not served here): MobileAds, AdView, AdRequest, AdSize, listeners, errors.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import java.util.UUID
import kotlin.math.roundToInt
import standin.StandIn

internal const val ADMOB_DOMAIN = "com.google.android.gms.ads"
private val ADMOB_ID = Regex("ca-app-pub-\\d+/\\d+")

internal fun isAdMobId(adUnitId: String): Boolean = ADMOB_ID.matches(adUnitId)

object MobileAds {
  // The body is empty here, unlike the Google Mobile Ads SDK, which starts its adapters; loads in
  // this stub work without it.
  @JvmStatic
  fun initialize(context: Context) {
  }
}

class AdView(context: Context) : FrameLayout(context) {
  private var size: AdSize? = null
  private var destroyed = false

  var adUnitId: String = ""
  var adListener: AdListener? = null
  var isLoading: Boolean = false
    private set
  var responseInfo: ResponseInfo? = null
    private set

  val adSize: AdSize?
    get() = size

  fun setAdSize(size: AdSize) {
    this.size = size
  }

  fun loadAd(request: AdRequest) {
    isLoading = true
    StandIn.load(context, isAdMobId(adUnitId), {
      if (!destroyed) {
        isLoading = false
        responseInfo = ResponseInfo(UUID.randomUUID().toString())
        // A missing size falls back to BANNER here, whereas the real AdView requires the size and
        // ad unit ID before loadAd.
        val s = size ?: AdSize.BANNER
        removeAllViews()
        addView(StandIn.placeholder(context, "AdMob", s.width, s.height))
        adListener?.onAdLoaded()
      }
    }, { code, message ->
      if (!destroyed) {
        isLoading = false
        adListener?.onAdFailedToLoad(LoadAdError(code, message, ADMOB_DOMAIN))
      }
    })
  }

  fun destroy() {
    destroyed = true
    isLoading = false
    removeAllViews()
  }
}

abstract class AdListener {
  open fun onAdLoaded() {}
  open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdRequest private constructor(private val networkExtras: Map<Class<*>, Bundle>) {
  class Builder {
    private val extras = LinkedHashMap<Class<*>, Bundle>()

    fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder {
      this.extras[adapterClass] = extras
      return this
    }

    fun build(): AdRequest = AdRequest(LinkedHashMap(extras))
  }
}

class AdSize(val width: Int, val height: Int) {
  override fun toString(): String = "${width}x$height"

  companion object {
    @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    @JvmField val BANNER = AdSize(320, 50)

    @JvmStatic
    fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
      AdSize(width, (width * 0.15).roundToInt().coerceIn(50, 90))
  }
}

open class AdError(val code: Int, val message: String, val domain: String) {
  override fun toString(): String = "${javaClass.simpleName}(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

class ResponseInfo(val responseId: String?) {
  override fun toString(): String = "ResponseInfo(responseId=$responseId)"
}

abstract class FullScreenContentCallback {
  open fun onAdShowedFullScreenContent() {}
  open fun onAdDismissedFullScreenContent() {}
  open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}
