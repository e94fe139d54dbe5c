// Stand-in for the Pangle SDK (not served here): PAGSdk init and PAGConfig.
package com.bytedance.sdk.openadsdk.api.init

import android.content.Context
import standin.StandIn

object PAGSdk {
  private val DIGITS = Regex("\\d+")

  @Volatile private var appContext: Context? = null

  @JvmStatic
  fun init(context: Context, config: PAGConfig, callback: PAGInitCallback?) {
    appContext = context.applicationContext ?: context
    StandIn.post { callback?.success() }
  }

  /** Shared load rule for Pangle ads; fails with 4000 when init was not called. */
  internal fun load(adUnitId: String, onLoaded: (Context) -> Unit, onError: (Int, String) -> Unit) {
    val context = appContext
    if (context == null) {
      StandIn.post { onError(4000, "SDK not initialized") }
      return
    }
    StandIn.load(context, DIGITS.matches(adUnitId), { onLoaded(context) }, onError)
  }

  interface PAGInitCallback {
    fun success()
    fun fail(code: Int, msg: String)
  }
}

class PAGConfig private constructor(private val appId: String, private val appIcon: Int) {
  class Builder {
    private var appId = ""
    private var appIcon = 0

    fun appId(id: String): Builder {
      appId = id
      return this
    }

    fun appIcon(resId: Int): Builder {
      appIcon = resId
      return this
    }

    fun build(): PAGConfig = PAGConfig(appId, appIcon)
  }
}
