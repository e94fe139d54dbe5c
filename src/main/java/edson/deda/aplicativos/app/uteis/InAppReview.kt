/*
 * The context only creates the ReviewManager. The request completes asynchronously, and the launch
 * runs inside its listener, so the flow starts from the given activity only after that answer
 * arrives.
 */
package edson.deda.aplicativos.app.uteis

import android.app.Activity
import android.content.Context

import com.google.android.play.core.review.ReviewManagerFactory

import timber.log.Timber

/** Asks Google Play for the in-app review flow and launches it when the request succeeds. */
object InAppReview {
    fun setupReview(activity: Activity, context: Context) {
        Timber.tag("InAppReview").d("Solicitando fluxo de avaliação")
        val reviewManager = ReviewManagerFactory.create(context)
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // Whether Play actually shows the dialog is decided by Play; this launch task's
                // result is ignored here.
                reviewManager.launchReviewFlow(activity, request.result)
            } else {
                Timber.tag("InAppReview").e("Falha ao solicitar avaliação: ${request.exception?.message}")
            }
        }
    }
}
