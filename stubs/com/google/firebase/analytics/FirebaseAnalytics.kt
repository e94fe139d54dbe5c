// Stand-in for the Firebase Analytics SDK (not served here): logEvent writes the event to logcat.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.FirebaseApp

class FirebaseAnalytics private constructor() {
  /**
   * No name or parameter checks here, unlike the SDK, which drops invalid events.
   */
  fun logEvent(name: String, params: Bundle?) {
    @Suppress("DEPRECATION")
    val pairs = params?.let { b -> b.keySet().joinToString(", ") { key -> "$key=${b.get(key)}" } } ?: ""
    Log.i("FirebaseAnalytics", "Logging event: name=$name, params={$pairs}")
  }

  companion object {
    @Volatile private var instance: FirebaseAnalytics? = null

    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): FirebaseAnalytics {
      FirebaseApp.requireDefault()
      return instance ?: FirebaseAnalytics().also { instance = it }
    }
  }
}
