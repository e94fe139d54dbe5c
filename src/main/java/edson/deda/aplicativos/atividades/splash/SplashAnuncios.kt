/*
 * Loads and shows the splash screen's full-screen ad, either an AdMob interstitial or app-open ad
 * or a Pangle interstitial or app-open ad. Load results are recorded in flags on the Splash
 * instance. Each loader shows the ad at once only when ehSeguroExibir is true. Closing any ad
 * opens MainActivity. An AdMob load or show failure goes to falhaDoAdMob, while a Pangle failure
 * opens MainActivity directly. iniciarMainActivity returns once the splash is finishing, so
 * MainActivity opens only once even when several of these paths reach it.
 */
package edson.deda.aplicativos.atividades.splash

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.uteis.logFireBase

import timber.log.Timber

/** MainActivity follows once the full-screen ad is closed; a failure to show counts as AdMob's failure. */
private fun Splash.aoFecharAdMob() = object : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        logFireBase("Splash", "AdMob_Fechado")
        iniciarMainActivity()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        Timber.e("AdMob falhou ao exibir: ${error.message}")
        falhaDoAdMob()
    }
}

fun Splash.carregarAdMob() {
    logFireBase("Splash", "AdMob_Carregando")
    InterstitialAd.load(this, getString(R.string.id_admob_interstitial), AdRequest.Builder().build(),
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                logFireBase("Splash", "AdMob_Carregado")
                sdkAdMobInterstitial = ad
                adMobCarregado = true
                // Attached before any show, so a dismissal or a failure to show is always caught.
                ad.fullScreenContentCallback = aoFecharAdMob()
                // When it is not safe to show now, nothing more happens here, and the ad stays in
                // sdkAdMobInterstitial with adMobCarregado true.
                if (ehSeguroExibir) ad.show(this@carregarAdMob)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Timber.e("AdMob falhou ao carregar: ${error.message}")
                // Set before falhaDoAdMob runs, so that handler sees the failed state.
                adMobCarregado = false
                falhaDoAdMob()
            }
        })
}

fun Splash.carregarAdMobAppOpen() {
    logFireBase("Splash", "AdMob_AppOpen_Carregando")
    AppOpenAd.load(this, getString(R.string.id_admob_app_open), AdRequest.Builder().build(),
        object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // Only adMobCarregado records this load; the app-open ad itself is not kept in a
                // Splash field.
                adMobCarregado = true
                ad.fullScreenContentCallback = aoFecharAdMob()
                if (ehSeguroExibir) ad.show(this@carregarAdMobAppOpen)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Timber.e("AdMob app open falhou ao carregar: ${error.message}")
                adMobCarregado = false
                falhaDoAdMob()
            }
        })
}

/** Loads the Pangle interstitial and shows it; a failure goes straight on to MainActivity. */
fun Splash.carregarPangle() {
    logFireBase("Splash", "Pangle_Carregando")
    val request = PAGInterstitialRequest()
    sdkPangleRequest = request
    PAGInterstitialAd.loadAd(getString(R.string.id_pangle_interstitial), request, object : PAGInterstitialAdLoadListener {
        override fun onAdLoaded(ad: PAGInterstitialAd) {
            sdkPangleInterstitial = ad
            pangleCarregado = true
            // pangleCarregado and the ad are set just above, so exibirPangle goes straight to
            // showing instead of loading again.
            exibirPangle()
        }

        override fun onError(code: Int, message: String) {
            Timber.e("Pangle falhou ao carregar: $code | $message")
            // A failed Pangle load leaves the splash at once, without trying AdMob.
            pangleCarregado = false
            iniciarMainActivity()
        }
    })
}

/** Shows the loaded Pangle interstitial, or loads it first. */
fun Splash.exibirPangle() {
    val ad = sdkPangleInterstitial
    // Example: called before any load, the check fails, so it loads. onAdLoaded then calls back
    // here with the ad set, and a failed load ends in MainActivity rather than a loop.
    if (!pangleCarregado || ad == null) {
        carregarPangle()
        return
    }
    // A loaded ad that is not yet safe to show is kept and this returns; calling exibirPangle
    // again later shows it without a new load.
    if (!ehSeguroExibir) return
    ad.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
        override fun onAdShowed() {
            logFireBase("Splash", "Pangle_Exibido")
        }

        override fun onAdClicked() {}

        override fun onAdDismissed() {
            // Dismissal is the only interaction that moves on; shows and clicks are only logged or
            // ignored.
            iniciarMainActivity()
        }
    })
    ad.show(this)
}

fun Splash.carregarPangleAppOpen() {
    logFireBase("Splash", "Pangle_AppOpen_Carregando")
    PAGAppOpenAd.loadAd(getString(R.string.id_pangle_app_open), PAGAppOpenRequest(), object : PAGAppOpenAdLoadListener {
        override fun onError(code: Int, message: String) {
            Timber.e("Pangle app open falhou ao carregar: $code | $message")
            iniciarMainActivity()
        }

        override fun onAdLoaded(ad: PAGAppOpenAd) {
            // Uses the same pangleCarregado flag as the interstitial, and the app-open ad itself
            // is not stored.
            pangleCarregado = true
            ad.setAdInteractionListener(object : PAGAppOpenAdInteractionListener {
                override fun onAdShowed() {}

                override fun onAdClicked() {}

                override fun onAdDismissed() {
                    iniciarMainActivity()
                }
            })
            // If it is not safe to show yet, the loaded ad is dropped here and only the timer or
            // another path moves the splash on.
            if (ehSeguroExibir) ad.show(this@carregarPangleAppOpen)
        }
    })
}
