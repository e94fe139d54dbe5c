/*
 * Posts the daily alert when the stored notification flag is set, then, for one-time work only,
 * queues the next run. The next time comes from the hour and minute kept in PreferenceHelper, so a
 * changed setting takes effect from the following run. New runs are enqueued under NOME_UNICO with
 * APPEND_OR_REPLACE. Each new request is chained after unfinished work under that name, or
 * replaces that work if it failed or was cancelled.
 */
package edson.deda.aplicativos.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import edson.deda.aplicativos.atividades.splash.Splash

import java.util.Calendar
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Posts the daily alert. A run scheduled as one-time work (a time still ahead today) queues the
 * next day's run itself, so the alert repeats every day whichever way it was scheduled.
 */
class AlertaDiarioWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val preferenceHelper = PreferenceHelper()
        // Checks the flag the app stored, not the system permission; a refusal by the system is
        // still caught around notify below.
        if (preferenceHelper.permissaoConcedida()) postarNotificacao()
        else Timber.d("Alerta diário sem permissão de notificação")

        val workManager = WorkManager.getInstance(applicationContext)
        // get() blocks this background thread until WorkManager answers. periodicityInfo is
        // non-null only for periodic work, which repeats by itself, so in that case nothing is
        // queued.
        if (workManager.getWorkInfoById(id).get()?.periodicityInfo == null) {
            agendarProximoDia(workManager, preferenceHelper.obterAlertaHora(), preferenceHelper.obterAlertaMinuto())
        }
        // Success is returned whether or not a notification was posted, so a skipped alert is not
        // retried.
        return Result.success()
    }

    private fun postarNotificacao() {
        val context = applicationContext
        // Channels exist only from Android O (API 26); creating one again with the same id does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canal = NotificationChannel(CANAL_ID, context.getString(R.string.alerta_diario_canal),
                                            NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(canal)
        }
        // Tapping opens Splash. Request code 0 with FLAG_UPDATE_CURRENT reuses a single
        // PendingIntent across runs, and FLAG_IMMUTABLE is required when targeting Android 12 or
        // newer.
        val abrirApp = PendingIntent.getActivity(context, 0,
                                                 Intent(context, Splash::class.java)
                                                     .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                                                 PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificacao = NotificationCompat.Builder(context, CANAL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.alerta_diario_texto))
            .setContentIntent(abrirApp)
            .setAutoCancel(true)
            .build()
        // A SecurityException from notify is logged instead of failing the run, and rescheduling
        // still happens afterwards.
        try {
            // With a fixed NOTIFICACAO_ID, each day's alert replaces the previous one if that one
            // is still showing.
            NotificationManagerCompat.from(context).notify(NOTIFICACAO_ID, notificacao)
        } catch (e: SecurityException) {
            Timber.e("Sem permissão para notificar: ${e.message}")
        }
    }

    /** Queues tomorrow's run after this one, under the schedulers' unique name. */
    private fun agendarProximoDia(workManager: WorkManager, hora: Int, minuto: Int) {
        val agora = Calendar.getInstance()
        val proximo = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hora)
            set(Calendar.MINUTE, minuto)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Example with an alert at 08:00: at 07:00 the delay is 1 h; at 09:30 today's 08:00 is
            // not after now, so a day is added and the delay is 22 h 30 min. A run firing at 08:00
            // sees 08:00:00.000 as already past, so it always schedules for tomorrow.
            if (!after(agora)) add(Calendar.DATE, 1)
        }
        val proximaExecucao = OneTimeWorkRequestBuilder<AlertaDiarioWorker>()
            .setInitialDelay(proximo.timeInMillis - agora.timeInMillis, TimeUnit.MILLISECONDS)
            .build()
        workManager.enqueueUniqueWork(NOME_UNICO, ExistingWorkPolicy.APPEND_OR_REPLACE, proximaExecucao)
    }

    companion object {
        private const val CANAL_ID = "alerta_diario"
        private const val NOTIFICACAO_ID = 1
        /**
         * Anything that enqueues the first run must use this same name, or that run and this chain
         * stay independent.
         */
        const val NOME_UNICO = "notificacao_diaria_unique_key"
    }
}
