package edson.deda.aplicativos.app.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds two independent ad states, a footer and an exit, each derived from three flags.
 */
class PangleViewModel : ViewModel() {

    // Campos para o "Rodape Pangle"
    private val _rodapePangleCarregado = MutableLiveData(false)
    private val _rodapePangleFalhou = MutableLiveData(false)
    private val _rodapePangleDestruido = MutableLiveData(false)

    // Campos para o "Saida Pangle"
    private val _saidaPangleCarregado = MutableLiveData(false)
    private val _saidaPangleFalhou = MutableLiveData(false)
    private val _saidaPangleDestruido = MutableLiveData(false)

    // LiveData para combinar os "Rodape Pangle"
    private val _rodapePanglePronto = MediatorLiveData<Boolean>()
    val rodapePanglePronto: LiveData<Boolean> get() = _rodapePanglePronto

    // LiveData para combinar os "Saida Pangle"
    private val _saidaPanglePronto = MediatorLiveData<Boolean>()
    val saidaPanglePronto: LiveData<Boolean> get() = _saidaPanglePronto

    init {
        // Combinar "Rodape Pangle"
        _rodapePanglePronto.addSource(_rodapePangleCarregado) { updateRodapePangleProntoStatus() }
        _rodapePanglePronto.addSource(_rodapePangleFalhou) { updateRodapePangleProntoStatus() }
        _rodapePanglePronto.addSource(_rodapePangleDestruido) { updateRodapePangleProntoStatus() }

        // Combinar "Saida Pangle"
        _saidaPanglePronto.addSource(_saidaPangleCarregado) { updateSaidaPangleProntoStatus() }
        _saidaPanglePronto.addSource(_saidaPangleFalhou) { updateSaidaPangleProntoStatus() }
        _saidaPanglePronto.addSource(_saidaPangleDestruido) { updateSaidaPangleProntoStatus() }
    }

    // Atualiza o LiveData "Rodape Pangle" combinado
    private fun updateRodapePangleProntoStatus() {
        // Ready only when loaded is true and neither failed nor destroyed; any one flag turning
        // true blocks it, e.g. loaded=true, failed=true gives false.
        _rodapePanglePronto.value = _rodapePangleCarregado.value == true &&
                _rodapePangleFalhou.value == false &&
                _rodapePangleDestruido.value == false
    }

    // Métodos para atualizar o status do "Rodape Pangle"
    fun setRodapePangleCarregado(carregado: Boolean) {
        // setValue requires the main thread, and setting the same value again still re-triggers
        // the combine.
        _rodapePangleCarregado.value = carregado
    }

    fun setRodapePangleFalhou(falhou: Boolean) {
        _rodapePangleFalhou.value = falhou
    }

    fun setRodapePangleDestruido(destruido: Boolean) {
        _rodapePangleDestruido.value = destruido
    }

    // Atualiza o LiveData "Saida Pangle" combinado
    private fun updateSaidaPangleProntoStatus() {
        // Same rule as the footer: loaded=true, failed=false, destroyed=false is the only
        // combination that gives true.
        _saidaPanglePronto.value = _saidaPangleCarregado.value == true &&
                _saidaPangleFalhou.value == false &&
                _saidaPangleDestruido.value == false
    }

    // Métodos para atualizar o status do "Saida Pangle"
    fun setSaidaPangleCarregado(carregado: Boolean) {
        _saidaPangleCarregado.value = carregado
    }

    fun setSaidaPangleFalhou(falhou: Boolean) {
        _saidaPangleFalhou.value = falhou
    }

    fun setSaidaPangleDestruido(destruido: Boolean) {
        _saidaPangleDestruido.value = destruido
    }
}
