/*
 * Tracks, for a footer ad and an exit ad, whether each may be shown, combining four Boolean flags
 * per ad, of which the language flag is shared by both. Callers push each flag through its setter,
 * each MediatorLiveData recomputes its ready value when any of its sources changes, and observers
 * read only the two exposed LiveData. Setters assign value, so they must run on the main thread.
 */
package edson.deda.aplicativos.app.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AdMobViewModel : ViewModel() {
    /**
     * Shared by both ready values, so setting it false turns both false at once.
     */
    private val _idiomaPermitido = MutableLiveData<Boolean>(true)
    private val _rodapeAdMobCarregado = MutableLiveData<Boolean>(false)
    private val _rodapeAdMobFalhou = MutableLiveData<Boolean>(false) // Para saber se falhou ao carregar
    private val _rodapeAdMobDestruido = MutableLiveData<Boolean>(false)

    private val _saidaAdMobCarregado = MutableLiveData<Boolean>(false)
    private val _saidaAdMobFalhou = MutableLiveData<Boolean>(false) // Para saber se falhou ao carregar
    private val _saidaAdMobDestruido = MutableLiveData<Boolean>(false)

    // MediatorLiveData para combinar o estado do Rodapé e do Idioma Permitido
    private val _rodapeAdMobPronto = MediatorLiveData<Boolean>().apply {
        // The sources are declared above because properties initialize in order; they are observed
        // only while the mediator has an active observer, so its value stays null until then.
        addSource(_idiomaPermitido) { updateRodapeAdMobProntoStatus() }
        addSource(_rodapeAdMobCarregado) { updateRodapeAdMobProntoStatus() }
        addSource(_rodapeAdMobFalhou) { updateRodapeAdMobProntoStatus() }
        addSource(_rodapeAdMobDestruido) { updateRodapeAdMobProntoStatus() }
    }
    val rodapeAdMobPronto: LiveData<Boolean>
        get() = _rodapeAdMobPronto

    // MediatorLiveData para combinar o estado da Saída e do Idioma Permitido
    private val _saidaAdMobPronto = MediatorLiveData<Boolean>().apply {
        addSource(_idiomaPermitido) { updateSaidaAdMobProntoStatus() }
        addSource(_saidaAdMobCarregado) { updateSaidaAdMobProntoStatus() }
        addSource(_saidaAdMobFalhou) { updateSaidaAdMobProntoStatus() }
        addSource(_saidaAdMobDestruido) { updateSaidaAdMobProntoStatus() }
    }
    val saidaAdMobPronto: LiveData<Boolean>
        get() = _saidaAdMobPronto

    fun setIdiomaPermitido(permitido: Boolean) {
        _idiomaPermitido.value = permitido
    }

    // --- Métodos para Rodapé AdMob ---
    private fun updateRodapeAdMobProntoStatus() {
        // All four must match, e.g. allowed true, loaded true, failed false, destroyed false gives
        // true, and a later setRodapeAdMobDestruido(true) makes it false. Setters never reset the
        // other flags, so a failure keeps this false after a later load until
        // setRodapeAdMobFalhou(false).
        _rodapeAdMobPronto.value = _idiomaPermitido.value == true &&
                _rodapeAdMobCarregado.value == true &&
                _rodapeAdMobFalhou.value == false &&
                _rodapeAdMobDestruido.value == false
    }

    fun setRodapeAdMobCarregado(carregado: Boolean) {
        _rodapeAdMobCarregado.value = carregado
    }

    fun setRodapeAdMobFalhou(falhou: Boolean) {
        _rodapeAdMobFalhou.value = falhou
    }

    fun setRodapeAdMobDestruido(destruido: Boolean) {
        _rodapeAdMobDestruido.value = destruido
    }

    // --- Métodos para Saída AdMob ---
    private fun updateSaidaAdMobProntoStatus() {
        // Same rule as the footer, using the exit flags and the shared language flag.
        _saidaAdMobPronto.value = _idiomaPermitido.value == true &&
                _saidaAdMobCarregado.value == true &&
                _saidaAdMobFalhou.value == false &&
                _saidaAdMobDestruido.value == false
    }

    fun setSaidaAdMobCarregado(carregado: Boolean) {
        _saidaAdMobCarregado.value = carregado
    }

    fun setSaidaAdMobFalhou(falhou: Boolean) {
        _saidaAdMobFalhou.value = falhou
    }

    fun setSaidaAdMobDestruido(destruido: Boolean) {
        _saidaAdMobDestruido.value = destruido
    }
}
