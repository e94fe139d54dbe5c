/*
 * Loads a Pangle app-open ad, keeps it in the top-level appOpenAd holder and shows it on request.
 * A successful load stores the ad and attaches its interaction listener. The dismiss callback
 * clears the holder, so the next showAppOpenAd call triggers a fresh load instead of reusing the
 * spent ad. Failed loads are only logged.
 */
package edson.deda.aplicativos.atividades.main

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest

import edson.deda.aplicativos.R

import timber.log.Timber

/**
 * Shared by all functions here: it is set in onAdLoaded and cleared in onAdDismissed, so a
 * non-null value means a loaded ad that has not yet been dismissed.
 */
var appOpenAd: PAGAppOpenAd? = null

fun MainActivity.carregarAppOpenPangle() {
    buildNewConfig()
    prepareAppOpenAd()
}

fun MainActivity.buildNewConfig(): PAGConfig =
    PAGConfig.Builder()
        .appIcon(R.drawable.ic_launcher_foreground)
        .build()

fun MainActivity.prepareAppOpenAd() {
    Timber.tag("PangleAppOpen").d("Preparing App Open Ad...")
    val request = PAGAppOpenRequest().apply {
        setTimeout(3000)
    }
    PAGAppOpenAd.loadAd(
        getString(R.string.id_pangle_app_open),
        request,
        object : PAGAppOpenAdLoadListener {
            override fun onError(code: Int, message: String) {
                Timber.tag("PangleAppOpen").e("Failed to load App Open Ad: $message")
            }

            override fun onAdLoaded(ad: PAGAppOpenAd) {
                appOpenAd = ad
                // The listener is attached as soon as the ad arrives, so a later dismissal always
                // reaches the code that clears appOpenAd.
                bindAdEvents(ad)
                Timber.tag("PangleAppOpen").d("App Open Ad loaded successfully!\nAd: $ad")
            }
        }
    )
}

fun MainActivity.bindAdEvents(ad: PAGAppOpenAd) {
    Timber.tag("PangleAppOpen").d("Binding App Open Ad events...")
    ad.setAdInteractionListener(object : PAGAppOpenAdInteractionListener {
        override fun onAdShowed() {
            Timber.tag("PangleAppOpen").d("App Open Ad showed!")
        }

        override fun onAdClicked() {
            Timber.tag("PangleAppOpen").d("App Open Ad clicked!")
        }

        override fun onAdDismissed() {
            Timber.tag("PangleAppOpen").d("App Open Ad dismissed!")
            appOpenAd = null
        }
    })
}

fun MainActivity.showAppOpenAd() {
    // apply returns its non-null receiver, so prepareAppOpenAd runs only when appOpenAd is null.
    // The return inside apply exits showAppOpenAd entirely, so a finishing activity gets neither a
    // show nor a reload.
    appOpenAd?.apply {
        if (this@showAppOpenAd.isFinishing) return
        show(this@showAppOpenAd)
    } ?: prepareAppOpenAd()
}
