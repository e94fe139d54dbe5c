/*
 * Wraps the Google consent SDK in one shared instance per process. gatherConsent first refreshes
 * the consent information, then shows the consent form only if the SDK says one is needed, and
 * reports the outcome to a single listener. A null error means the flow finished normally; a
 * FormError comes from either the refresh or the form. liberado and isPrivacyOptionsRequired read
 * the SDK's current consent state, so they are only meaningful after gatherConsent has completed.
 */
package edson.deda.aplicativos.app.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The constructor is private, so the only way to get an instance is getInstance; the context is
 * used just once, to obtain the ConsentInformation.
 */
class AdsConsentManager private constructor(context: Context) {
  private val consentInformation = UserMessagingPlatform.getConsentInformation(context)

  fun gatherConsent(activity: Activity, onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener) {
    // Create a ConsentRequestParameters object.
    val debugSettings = ConsentDebugSettings.Builder(activity).build()
    val params = ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build()
    // On success, a form is shown only if one is required; if the activity is already finishing,
    // nothing is shown and the listener is not called.
    consentInformation.requestConsentInfoUpdate(activity, params, {
      if (!activity.isFinishing) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
          onConsentGatheringCompleteListener.consentGatheringComplete(it)
        }
      }
    }, {
      // On failure, the update's FormError goes straight to the listener and no form is attempted.
      onConsentGatheringCompleteListener.consentGatheringComplete(it)
    })
  }


  fun interface OnConsentGatheringCompleteListener {
    fun consentGatheringComplete(error: FormError?)
  }

  /**
   * True once the stored consent state allows ad requests.
   */
  val liberado get() = consentInformation.canRequestAds()
  val isPrivacyOptionsRequired
    get() = consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

  fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
    return UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
  }

  companion object {
    @Volatile
    private var instance: AdsConsentManager? = null

    fun getInstance(context: Context) =
      instance ?: synchronized(this) {
        instance ?: AdsConsentManager(context).also { instance = it }
      }
  }
}
