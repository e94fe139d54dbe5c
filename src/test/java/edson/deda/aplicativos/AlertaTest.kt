/*
 * Robolectric tests of the daily alert: scheduling on launch, refusal of the permission, the alert
 * screen's save and disable buttons, and a run of the scheduled worker that posts a notification.
 * Each test launches through Hospedeiro.abrirMain and then checks PreferenceHelper values and the
 * WorkManager entries stored under one unique work name. Tests that need the notification
 * permission call permitir before launching, since without it the launch requests the permission
 * instead.
 */
package edson.deda.aplicativos

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.widget.TimePicker
import androidx.navigation.fragment.NavHostFragment
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import edson.deda.aplicativos.Hospedeiro.abrirMain
import edson.deda.aplicativos.Hospedeiro.app
import edson.deda.aplicativos.Hospedeiro.clicar
import edson.deda.aplicativos.Hospedeiro.seguirLink
import edson.deda.aplicativos.Hospedeiro.textos
import edson.deda.aplicativos.app.services.AlertaDiarioWorker
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.concurrent.Executors

@RunWith(AppTestRunner::class)
class AlertaTest {
    /**
     * Every query below is keyed on this unique work name; work enqueued under any other name
     * would not be seen.
     */
    private val nome = "notificacao_diaria_unique_key"

    /**
     * Blocks on the future and returns finished and cancelled entries too, which is why
     * permissaoNegadaNaoAgendaNada can demand an empty list.
     */
    private fun trabalhos() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(nome).get()
    /**
     * Keeps ENQUEUED, RUNNING and BLOCKED entries; SUCCEEDED, FAILED and CANCELLED count as
     * finished.
     */
    private fun pendentes() = trabalhos().filter { !it.state.isFinished }
    private fun permitir() = shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    @Test
    fun primeiraAberturaComPermissaoAgendaOAlertaDas5() {
        permitir()
        abrirMain()
        val prefs = PreferenceHelper()
        assertTrue(prefs.alertaEstaAtivo() && prefs.permissaoConcedida())
        assertEquals(5 to 0, prefs.obterAlertaHora() to prefs.obterAlertaMinuto())
        val trabalho = pendentes().single()
        // Example: launched at 03:20, 5:00 is still ahead today, so the work must be one-time with
        // no periodicity; launched at 09:00, it must already be periodic.
        val aindaHoje = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 5
        assertEquals(aindaHoje, trabalho.periodicityInfo == null)
    }

    @Test
    fun aberturaSeguinteMantemOAlertaAtivo() {
        permitir()
        abrirMain()
        PreferenceHelper().apply { definirAlertaHora(7); definirAlertaMinuto(30) }
        // Cancelling first means that any pending work after the next launch would have to come
        // from that launch.
        WorkManager.getInstance(app).cancelUniqueWork(nome).result.get()
        abrirMain()
        assertEquals(7 to 30, PreferenceHelper().run { obterAlertaHora() to obterAlertaMinuto() })
        assertTrue(pendentes().isEmpty())
    }

    @Test
    fun permissaoNegadaNaoAgendaNada() {
        // permitir is not called, so the launch leaves a POST_NOTIFICATIONS request open for the
        // test to answer.
        val main = abrirMain().get()
        val pedido = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, pedido.requestedPermissions.single())
        main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Hospedeiro.idle()
        assertFalse(PreferenceHelper().alertaEstaAtivo())
        assertFalse(PreferenceHelper().permissaoConcedida())
        // trabalhos includes finished entries, so this also rules out work that was enqueued and
        // then cancelled.
        assertTrue(trabalhos().isEmpty())
    }

    /** Runs the scheduled work as WorkManager would once its time comes. */
    private fun executar(trabalho: WorkInfo) {
        val executor = Executors.newSingleThreadExecutor()
        // A progress report or foreground request from the worker throws, so the test fails if the
        // worker tries either.
        val naoUsado = object : ProgressUpdater, ForegroundUpdater {
            override fun updateProgress(c: android.content.Context, id: java.util.UUID, d: Data) = throw UnsupportedOperationException()
            override fun setForegroundAsync(c: android.content.Context, id: java.util.UUID, f: androidx.work.ForegroundInfo) =
                throw UnsupportedOperationException()
        }
        // runAttemptCount and generation are both 0, the input data is empty and the tags are
        // copied from the WorkInfo; the one executor backs both the background and task executors.
        val parametros = WorkerParameters(trabalho.id, Data.EMPTY, trabalho.tags, WorkerParameters.RuntimeExtras(), 0, 0, executor,
            Dispatchers.Default, WorkManagerTaskExecutor(executor), WorkManager.getInstance(app).configuration.workerFactory, naoUsado, naoUsado)
        // doWork runs synchronously on the test thread, so the notification and any follow-up
        // enqueue exist when it returns.
        AlertaDiarioWorker(app, parametros).doWork()
    }

    @Test
    fun oAlertaDeHojePostaANotificacaoEFicaParaAmanha() {
        permitir()
        val main = abrirMain().get()
        // Two minutes ahead keeps the chosen time in the future at the save click, even if a
        // minute boundary passes in between.
        val agora = Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }
        seguirLink(main, "myapp://alerta")
        val relogio = main.findViewById<TimePicker>(R.id.timePicker)
        relogio.hour = agora.get(Calendar.HOUR_OF_DAY)
        relogio.minute = agora.get(Calendar.MINUTE)
        clicar(main.findViewById(R.id.btnSaveSettings))
        val deHoje = pendentes().single()

        executar(deHoje)
        val notificacao = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.alerta_diario_texto), shadowOf(notificacao).contentText)
        // Near midnight "two minutes ahead" is tomorrow: periodic work stays pending itself; a one-time run queues the next.
        if (deHoje.periodicityInfo != null) assertEquals(deHoje.id, pendentes().single().id)
        else assertTrue(pendentes().any { it.id != deHoje.id })
    }

    @Test
    fun umHorarioJaPassadoDepoisDeUmDeHojeContinuaAgendado() {
        permitir()
        val main = abrirMain().get()
        seguirLink(main, "myapp://alerta")
        val relogio = main.findViewById<TimePicker>(R.id.timePicker)
        // Example: at 14:00 the first save picks 14:30 and the second picks 13:30, already past
        // today; after both there must still be exactly one pending entry.
        for (minutos in listOf(30, -30)) {
            val hora = Calendar.getInstance().apply { add(Calendar.MINUTE, minutos) }
            relogio.hour = hora.get(Calendar.HOUR_OF_DAY)
            relogio.minute = hora.get(Calendar.MINUTE)
            clicar(main.findViewById(R.id.btnSaveSettings))
        }
        assertEquals(1, pendentes().size)
    }

    @Test
    fun aTelaDoAlertaVoltandoDaPilhaSemPermissaoAbreDeNovo() {
        val main = abrirMain().get()
        seguirLink(main, "myapp://alerta")
        val navegacao = (main.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment).navController
        navegacao.navigate(R.id.fragmentoMenu)
        Hospedeiro.idle()
        navegacao.popBackStack()
        Hospedeiro.idle()
        // isShown needs the picker and all its ancestors to be visible, so this proves that the
        // alert screen is on top again without the permission.
        assertTrue(main.findViewById<TimePicker>(R.id.timePicker).isShown)
    }

    @Test
    fun telaDoAlertaSalvaEDesativa() {
        permitir()
        val main = abrirMain().get()
        PreferenceHelper().apply { definirAlertaHora(6); definirAlertaMinuto(45) }
        seguirLink(main, "myapp://alerta")
        val relogio = main.findViewById<TimePicker>(R.id.timePicker)
        assertEquals(6 to 45, relogio.hour to relogio.minute)
        assertTrue(textos(main.window.decorView).contains(main.getString(R.string.alerta_ativo_titulo)))

        relogio.hour = 21
        relogio.minute = 15
        clicar(main.findViewById(R.id.btnSaveSettings))
        assertEquals(21 to 15, PreferenceHelper().run { obterAlertaHora() to obterAlertaMinuto() })
        // The status line is the localized prefix, a space, then hour and minute joined by " : ".
        assertTrue(textos(main.window.decorView).contains(main.getString(R.string.fragmento_alerta_diario_ativado) + " 21 : 15"))
        assertEquals(1, pendentes().size)

        clicar(main.findViewById(R.id.btnDisable))
        assertFalse(PreferenceHelper().alertaEstaAtivo())
        assertTrue(pendentes().isEmpty())
        assertTrue(textos(main.window.decorView).containsAll(listOf(main.getString(R.string.alerta_inativo_titulo),
            main.getString(R.string.fragmento_alerta_diario_desativado))))
    }
}
