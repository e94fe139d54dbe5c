/*
 * Holds UI state as LiveData, plus one StateFlow, that MainActivity and its fragments set and
 * observe. Each setter assigns value directly, so it must be called on the main thread. Most
 * fields start with no value, so their observers receive nothing until the first set.
 * showPrivacyPolicyOnMain starts at false and estadoDeFoco at null.
 */
package edson.deda.aplicativos.app.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import edson.deda.aplicativos.app.data.PlayerData

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State shared by MainActivity and its fragments.
 */
class SharedViewModel : ViewModel() {

    private val _playerData = MutableLiveData<PlayerData>()
    val playerData: LiveData<PlayerData> = _playerData

    /**
     * Has no property of its own; it is exposed only through isLanguagePermitted().
     */
    private val _idiomaPermitido = MutableLiveData<Boolean>()

    private val _showAnchoredBanners = MutableLiveData<Boolean>()
    val showAnchoredBanners: LiveData<Boolean> = _showAnchoredBanners

    private val _showPrivacyPolicyOnMain = MutableLiveData(false)
    val showPrivacyPolicyOnMain: LiveData<Boolean> = _showPrivacyPolicyOnMain

    /** Window focus and whether music was playing at that moment, as MainActivity reports them. */
    private val _estadoDeFoco = MutableStateFlow<Pair<Boolean, Boolean>?>(null)
    /**
     * A StateFlow keeps only the latest pair and skips one equal to it, so reporting the same
     * focus and music state twice emits once.
     */
    val estadoDeFoco: StateFlow<Pair<Boolean, Boolean>?> = _estadoDeFoco

    /**
     * Anchored and inline AdMob results each have separate loaded and failed flags; setting one
     * does not clear the other.
     */
    private val _adMobAnchoredLoaded = MutableLiveData<Boolean>()
    val adMobAnchoredLoaded: LiveData<Boolean> = _adMobAnchoredLoaded
    private val _adMobAnchoredFailed = MutableLiveData<Boolean>()
    val adMobAnchoredFailed: LiveData<Boolean> = _adMobAnchoredFailed
    private val _adMobInlineLoaded = MutableLiveData<Boolean>()
    val adMobInlineLoaded: LiveData<Boolean> = _adMobInlineLoaded
    private val _adMobInlineFailed = MutableLiveData<Boolean>()
    val adMobInlineFailed: LiveData<Boolean> = _adMobInlineFailed

    fun setPlayerData(playerData: PlayerData) {
        _playerData.value = playerData
    }

    /** Whether the page shown is in a language where AdMob may run. */
    fun idiomaDoFragmento(permitido: Boolean) {
        _idiomaPermitido.value = permitido
    }

    fun isLanguagePermitted(): LiveData<Boolean> = _idiomaPermitido

    fun mostrarBannersRodape(mostrar: Boolean) {
        _showAnchoredBanners.value = mostrar
    }

    fun showPrivacyPolicyOnMain(mostrar: Boolean) {
        _showPrivacyPolicyOnMain.value = mostrar
    }

    fun setHasFocus(hasFocus: Boolean, musicActive: Boolean) {
        _estadoDeFoco.value = Pair(hasFocus, musicActive)
    }

    fun setAdMobAnchoredLoaded(carregado: Boolean) {
        _adMobAnchoredLoaded.value = carregado
    }

    fun setAdMobAnchoredFailed(falhou: Boolean) {
        _adMobAnchoredFailed.value = falhou
    }

    fun setAdMobInlineLoaded(carregado: Boolean) {
        _adMobInlineLoaded.value = carregado
    }

    fun setAdMobInlineFailed(falhou: Boolean) {
        _adMobInlineFailed.value = falhou
    }
}
