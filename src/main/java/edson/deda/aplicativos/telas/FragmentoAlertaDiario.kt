/*
 * Lets the user pick a daily alert time, stores the active flag, hour and minute through
 * PreferenceHelper, and schedules AlertaDiarioWorker through WorkManager under one unique work
 * name. onViewCreated builds preferenceHelper and workManager first, because every later setup
 * step uses them. It then records the notification permission, toggles the active or inactive
 * banner and fills the time picker from stored values. The save button stores the picked time and
 * schedules work. The disable button cancels the unique work and clears the flag, and both buttons
 * refresh the banner afterwards.
 */
package edson.deda.aplicativos.telas

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.material.snackbar.Snackbar
import edson.deda.aplicativos.R
import edson.deda.aplicativos.app.services.AlertaDiarioWorker
import edson.deda.aplicativos.app.uteis.PreferenceHelper
import edson.deda.aplicativos.databinding.FragmentAlertaDiarioBinding
import java.util.Calendar
import java.util.concurrent.TimeUnit
import timber.log.Timber

class FragmentoAlertaDiario : Fragment() {
    private var _binding: FragmentAlertaDiarioBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    /**
     * These three values are loaded from preferences by setupSharedPrefs and used only to
     * initialise the picker and its log line.
     */
    private var alertaAtivo = false
    private var hour = 0
    private var minute = 0

    private lateinit var workManager: WorkManager
    private lateinit var preferenceHelper: PreferenceHelper
    private val checkNotificationPermission: ActivityResultLauncher<String> by lazy {
        // The result callback stores the user's answer: true when granted, false when denied.
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                Timber.d("Permissão Aceita")
                preferenceHelper.definirPermissao(true)
            } else {
                Timber.e("Permissão Negada")
                preferenceHelper.definirPermissao(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAlertaDiarioBinding.inflate(inflater, container, false)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before checkPermission, since every branch there writes through
        // preferenceHelper.
        preferenceHelper = PreferenceHelper()

        //SETUP - ONCREATE
        workManager = WorkManager.getInstance(requireActivity().applicationContext)

        //PERMISSÃO
        checkPermission()
        setupAtivadoDesativado()
        // setupSharedPrefs must run before setupTimePicker, which copies hour and minute into the
        // picker.
        setupSharedPrefs()
        setupTimePicker()
        setupBotaoDeDesativar()
        setupBotaoDeConfirmacao()
    }

    private fun checkPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions it is stored as granted without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                Timber.v("Permissão já foi aceita")
                preferenceHelper.definirPermissao(true)
            } else {
                Timber.i("Solicitando Permissão...")
                // Asks the user; the answer arrives later in the launcher callback, not here.
                checkNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }else {
            Timber.v("Versão não suportada do Android, permissão é concedida.")
            preferenceHelper.definirPermissao(true)
        }
    }

    private fun setupAtivadoDesativado() {
        // Configuração inicial do layout
        val alertaEstaAtivo = preferenceHelper.alertaEstaAtivo()
        Timber.i("Layout para alerta está ativado -> $alertaEstaAtivo")
        if (alertaEstaAtivo) {
            binding.topoAlertaAtivado.visibility = View.VISIBLE
            binding.topoAlertaDesativado.visibility = View.GONE
        } else {
            binding.topoAlertaAtivado.visibility = View.GONE
            binding.topoAlertaDesativado.visibility = View.VISIBLE
        }
    }

    private fun setupSharedPrefs() {
        // Get do time na SharedPreferences
        hour = preferenceHelper.obterAlertaHora()
        minute = preferenceHelper.obterAlertaMinuto()
        alertaAtivo = preferenceHelper.alertaEstaAtivo()
    }

    private fun setupTimePicker() {
        // Configurar Time Picker pelos valores da SharedPreferences
        binding.timePicker.isEnabled = true
        // With the 24-hour view, hour runs from 0 to 23, matching Calendar.HOUR_OF_DAY in the
        // scheduler.
        binding.timePicker.setIs24HourView(true)
        binding.timePicker.hour = hour
        binding.timePicker.minute = minute
        Timber.i("Time picker set to $hour:$minute | Notification enabled: $alertaAtivo | Current time: ${Calendar.getInstance().time}")
    }

    private fun setupBotaoDeDesativar() {
        // Desativar notificação e cancelar o WorkManager
        binding.btnDisable.setOnClickListener {
            cancelarNotificacao()
            Snackbar.make(binding.root, getString(R.string.fragmento_alerta_diario_desativado), Snackbar.LENGTH_SHORT)
                .setAnchorView(binding.btnDisable).show()
        }
    }

    private fun cancelarNotificacao() {
        // Cancelling by the unique name removes whichever request is queued, one-time or periodic.
        workManager.cancelUniqueWork(AlertaDiarioWorker.NOME_UNICO)
        preferenceHelper.definirAlertaAtivo(false)
        setupAtivadoDesativado()
    }

    private fun salvarNotificacao() {
        // Salvar configurações no SharedPreferences e reprogramar com o time picker
        val selectedHour = binding.timePicker.hour
        val selectedMinute = binding.timePicker.minute
        // Preferences are written before scheduling, so the stored time matches the work being
        // enqueued.
        preferenceHelper.definirAlertaAtivo(true)
        preferenceHelper.definirAlertaHora(selectedHour)
        preferenceHelper.definirAlertaMinuto(selectedMinute)


        scheduleDailyNotification(selectedHour, selectedMinute)
        Timber.i("Notification enabled: true")
        setupAtivadoDesativado()
    }

    private fun setupBotaoDeConfirmacao() {
        binding.btnSaveSettings.setOnClickListener {
            salvarNotificacao()
            // Hour and minute are shown as raw integers, so 9:05 appears as "9 : 5".
            Snackbar.make(binding.root,(getString(R.string.fragmento_alerta_diario_ativado) + " " + binding.timePicker.hour + " : " + binding.timePicker.minute), Snackbar.LENGTH_SHORT )
                .setAnchorView(binding.btnSaveSettings).show()
        }
    }

    private fun scheduleDailyNotification(hourOfDay: Int, minute: Int) {
        // Both calendars start at the current instant; only scheduledTime is moved to the chosen
        // hour and minute, with seconds and milliseconds zeroed.
        val currentTime = Calendar.getInstance()
        val scheduledTime = Calendar.getInstance()
        scheduledTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
        scheduledTime.set(Calendar.MINUTE, minute)
        scheduledTime.set(Calendar.SECOND, 0)
        scheduledTime.set(Calendar.MILLISECOND, 0)

        // Because seconds are zeroed, picking the current minute counts as passed: at 10:00:30,
        // choosing 10:00 moves the run to tomorrow, with a delay of 23 h 59 min 30 s.
        if (scheduledTime.before(currentTime)) {
            scheduledTime.add(Calendar.DATE, 1)
        }

        // The delay in milliseconds from now to the next run; it is zero only if the current
        // instant is exactly on the chosen minute.
        val delay = scheduledTime.timeInMillis - currentTime.timeInMillis

        // Clears any earlier request under this name before enqueuing, whether it was one-time or
        // periodic, because the two branches enqueue different kinds of work.
        workManager.cancelUniqueWork(AlertaDiarioWorker.NOME_UNICO)
        // scheduledTime was moved to tomorrow above whenever it had already passed, so an
        // unchanged DATE means the chosen time is still ahead today. For example, at 10:00,
        // picking 11:00 gives one-time work with a 1 h delay, while picking 09:30 gives a 23.5 h
        // delay and 24 h periodic work. A one-time run queues the next day's run itself
        // (AlertaDiarioWorker), so both paths repeat daily.
        if (scheduledTime.get(Calendar.DATE) == currentTime.get(Calendar.DATE)) {
            // Schedule one-time work for same day
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(AlertaDiarioWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build()
            // REPLACE swaps out any one-time work still queued under this name.
            workManager.enqueueUniqueWork(AlertaDiarioWorker.NOME_UNICO, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest)
        } else {
            // Schedule periodic work for next day
            val workRequest = PeriodicWorkRequestBuilder<AlertaDiarioWorker>(24, TimeUnit.HOURS)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build()
            // CANCEL_AND_REENQUEUE replaces an existing periodic request, so the new delay and
            // period take effect.
            workManager.enqueueUniquePeriodicWork(AlertaDiarioWorker.NOME_UNICO, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, workRequest)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding with the view, so the fragment keeps no views after they are
        // destroyed.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lazy delegate keeps this same launcher for every view the fragment creates, so it is
        // unregistered only once the fragment itself is destroyed.
        checkNotificationPermission.unregister()
    }
}
