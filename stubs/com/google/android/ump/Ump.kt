// Stand-in for the User Messaging Platform SDK (not served here): consent information and consent form.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import standin.StandIn

object UserMessagingPlatform {
  private var info: ConsentInformation? = null

  @JvmStatic
  @Synchronized
  fun getConsentInformation(context: Context): ConsentInformation {
    val app = context.applicationContext ?: context
    return info?.takeIf { it.context === app } ?: ConsentInformation(app).also { info = it }
  }

  @JvmStatic
  fun loadConsentForm(
    context: Context,
    success: OnConsentFormLoadSuccessListener,
    failure: OnConsentFormLoadFailureListener
  ) {
    StandIn.post {
      if (StandIn.isOnline(context)) success.onConsentFormLoadSuccess(ConsentForm())
      else failure.onConsentFormLoadFailure(FormError(StandIn.NETWORK_ERROR, "Network error"))
    }
  }

  @JvmStatic
  fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
    if (getConsentInformation(activity).consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
      showPrivacyOptionsForm(activity, listener)
    } else {
      StandIn.post { listener.onConsentFormDismissed(null) }
    }
  }

  @JvmStatic
  fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
    loadConsentForm(activity, { form -> form.show(activity, listener) }) { error ->
      listener.onConsentFormDismissed(error)
    }
  }

  fun interface OnConsentFormLoadSuccessListener {
    fun onConsentFormLoadSuccess(form: ConsentForm)
  }

  fun interface OnConsentFormLoadFailureListener {
    fun onConsentFormLoadFailure(error: FormError)
  }
}

class ConsentInformation internal constructor(internal val context: Context) {
  private val prefs: SharedPreferences = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE)
  private var formAvailable = false

  val consentStatus: Int
    get() = prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN)

  val isConsentFormAvailable: Boolean
    get() = formAvailable

  val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
    get() = when (consentStatus) {
      // Derived here from the stored consent status, unlike the UMP SDK, where the consent info
      // update sets it.
      ConsentStatus.OBTAINED -> PrivacyOptionsRequirementStatus.REQUIRED
      ConsentStatus.UNKNOWN -> PrivacyOptionsRequirementStatus.UNKNOWN
      else -> PrivacyOptionsRequirementStatus.NOT_REQUIRED
    }

  /**
   * Only OBTAINED allows ads in this stub; the UMP SDK also allows them when consent is
   * NOT_REQUIRED.
   */
  fun canRequestAds(): Boolean = consentStatus == ConsentStatus.OBTAINED

  fun requestConsentInfoUpdate(
    activity: Activity,
    params: ConsentRequestParameters,
    success: OnConsentInfoUpdateSuccessListener,
    failure: OnConsentInfoUpdateFailureListener
  ) {
    StandIn.post {
      if (!StandIn.isOnline(activity)) {
        failure.onConsentInfoUpdateFailure(FormError(StandIn.NETWORK_ERROR, "Network error"))
      } else {
        // Every online update here sets REQUIRED unless consent is already OBTAINED and ignores
        // the parameters. The UMP SDK decides by region instead.
        if (consentStatus != ConsentStatus.OBTAINED) setStatus(ConsentStatus.REQUIRED)
        formAvailable = true
        success.onConsentInfoUpdateSuccess()
      }
    }
  }

  internal fun setStatus(status: Int) {
    prefs.edit().putInt(KEY_STATUS, status).apply()
  }

  fun interface OnConsentInfoUpdateSuccessListener {
    fun onConsentInfoUpdateSuccess()
  }

  fun interface OnConsentInfoUpdateFailureListener {
    fun onConsentInfoUpdateFailure(error: FormError)
  }

  object ConsentStatus {
    const val UNKNOWN = 0
    const val NOT_REQUIRED = 1
    const val REQUIRED = 2
    const val OBTAINED = 3
  }

  enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

  private companion object {
    const val KEY_STATUS = "consent_status"
  }
}

class ConsentRequestParameters private constructor(private val debugSettings: ConsentDebugSettings?) {
  class Builder {
    private var debugSettings: ConsentDebugSettings? = null

    fun setConsentDebugSettings(s: ConsentDebugSettings): Builder {
      debugSettings = s
      return this
    }

    fun build(): ConsentRequestParameters = ConsentRequestParameters(debugSettings)
  }
}

class ConsentDebugSettings private constructor() {
  class Builder(context: Context) {
    fun build(): ConsentDebugSettings = ConsentDebugSettings()
  }
}

class ConsentForm internal constructor() {
  fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
    // This form has a single OK button that always records OBTAINED, whereas the real form lets
    // the user decline.
    StandIn.showDialog(activity, "Consentimento de dados", "OK") {
      UserMessagingPlatform.getConsentInformation(activity).setStatus(ConsentInformation.ConsentStatus.OBTAINED)
      listener.onConsentFormDismissed(null)
    }
  }

  fun interface OnConsentFormDismissedListener {
    fun onConsentFormDismissed(error: FormError?)
  }
}

class FormError(val errorCode: Int, val message: String) {
  override fun toString(): String = "FormError(errorCode=$errorCode, message=$message)"
}
