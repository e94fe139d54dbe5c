// Stand-in for the Firebase Analytics KTX (not served here): the Firebase.analytics extension.
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
  get() = FirebaseAnalytics.getInstance(FirebaseApp.requireDefault().applicationContext)
