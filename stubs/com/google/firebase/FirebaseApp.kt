// Stand-in for the Firebase SDK (not served here): FirebaseApp remembering the app context.
package com.google.firebase

import android.content.Context

/**
 * Unlike the SDK, never null; a different context replaces the default app.
 */
class FirebaseApp private constructor(internal val applicationContext: Context) {
  companion object {
    @Volatile private var defaultApp: FirebaseApp? = null

    @JvmStatic
    @Synchronized
    fun initializeApp(context: Context): FirebaseApp? {
      val app = context.applicationContext ?: context
      return defaultApp?.takeIf { it.applicationContext === app } ?: FirebaseApp(app).also { defaultApp = it }
    }

    internal fun requireDefault(): FirebaseApp =
      defaultApp ?: throw IllegalStateException(
        "Default FirebaseApp is not initialized in this process. " +
          "Make sure to call FirebaseApp.initializeApp(Context) first."
      )
  }
}
