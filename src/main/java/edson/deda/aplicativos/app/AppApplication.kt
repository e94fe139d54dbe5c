package edson.deda.aplicativos.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.ads.admob.AppOpenAdManager
import edson.deda.aplicativos.app.ads.admob.iniciarAdMobSdk
import edson.deda.aplicativos.app.ads.pangle.iniciarPangleSDK

import timber.log.Timber

/**
 * Activity callbacks track the activity in front, and the process lifecycle observer shows the app
 * open ad on that activity when the app returns to the foreground.
 */
class AppApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

        private lateinit var appOpenAdManager: AppOpenAdManager
        private var currentActivity: Activity? = null
        private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate() {
        super.onCreate()

        // The companion lateinit fields are only set here, so reading them before
        // Application.onCreate runs throws UninitializedPropertyAccessException.
        myAppContext = applicationContext
        // The process lifecycle sends ON_START once when the app as a whole comes to the
        // foreground, not once per activity start.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(this)

        appPackageName = packageName
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        sharedPreferences = getSharedPreferences(
            "exemplo_app_prefs", MODE_PRIVATE)

        // Must be assigned before any activity starts, because onActivityStarted reads
        // isShowingAd.
        appOpenAdManager = AppOpenAdManager(this)

        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false) // (Optional) Whether to show thread info or not. Default true
            .methodCount(2)         // (Optional) How many method line to show. Default 2
            .methodOffset(5)        // (Optional) Hides internal method calls up to offset
            .tag("@!")   // (Optional) Custom tag for each log. Default PRETTY_LOGGER
            .build()

        // Each call adds another adapter or tree, so running this setup twice would print every
        // log line twice.
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))

        Timber.plant(object : Timber.DebugTree() {})

        /** Inicia o Firebase */
        FirebaseApp.initializeApp(this)

        // Firebase.analytics needs the default FirebaseApp, which is initialized just above.
        firebaseAnalytics = Firebase.analytics

        /** Inicia o SDK do AdMob */
        iniciarAdMobSdk()

        /** Inicia o SDK do Pangle */
        iniciarPangleSDK()

        // Segue o modo claro/escuro definido pelo sistema.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    companion object {
        lateinit var sharedPreferences: SharedPreferences
        lateinit var myAppContext: Context
        lateinit var appPackageName: String
        lateinit var audioManager: AudioManager
    }

    private fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: AppOpenAdManager.OnShowAdCompleteListener
    ) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener)
    }

    /**
     * The default ID is read from string resources on each call that omits it.
     */
    fun loadAd(activity: Activity,
    appOpenAdID: String = getString(R.string.id_admob_app_open)) {
        appOpenAdManager.loadAd(activity,appOpenAdID)
    }
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // Updating the currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Dropping the reference keeps a destroyed activity from being held or used to show an ad.
        if (activity == currentActivity) {
            currentActivity = null
        }
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground
        currentActivity?.let { appOpenAdManager.showAdIfAvailable(it) }
    }
}
