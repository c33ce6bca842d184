/*
 * Builds the profile screen state by merging three repository LiveData streams into one ProfileUi,
 * and turns quick taps on the version label into a dev mode toggle. Each source callback copies
 * the current ProfileUi and changes only its own field, so updates from one source never clear
 * another's. Toggle results go out through a SingleLiveEvent as one-shot events. Factory builds
 * the view model with repositories taken from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.main.fragment.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.AppConfig
import com.veldevex.bullhorn.ui.fragment.base.SingleLiveEvent

internal class ProfileViewModel(
    private val settingsRepository: SettingsRepository,
    private val accountRepository: AccountRepository
) : ViewModel() {

    private val _uiLiveData = MediatorLiveData<ProfileUi>()
    val uiState: LiveData<ProfileUi> = _uiLiveData

    private val _uiEventsLiveData = SingleLiveEvent<ProfileEvents>()
    val uiEvents: LiveData<ProfileEvents> = _uiEventsLiveData

    private var lastVersionClickTime = 0L
    private var lastVersionClickCounter = 0

    init {
        // Seeded before any addSource so the `!!` in every source callback always finds a value to
        // copy.
        _uiLiveData.value = ProfileUi()
        _uiLiveData.addSource(settingsRepository.devSettingsLiveData) { devSettings ->
            _uiLiveData.value = _uiLiveData.value!!.copy(
                devModeEnabled = devSettings.devModeEnabled
            )
        }
        _uiLiveData.addSource(settingsRepository.appConfigLiveData) { config ->
            _uiLiveData.value = _uiLiveData.value!!.copy(links = config.toUi())
        }
        _uiLiveData.addSource(accountRepository.currentUserLiveData) { user ->
            _uiLiveData.value = _uiLiveData.value!!.copy(
                account = user?.takeIf { !it.isAnonymous }?.let {
                    ProfileAccountUi(
                        fullName = it.fullName,
                        logoName = it.logoName
                    )
                }
            )
        }
    }

    // Three clicks less than 500 ms apart toggle dev mode.
    fun onVersionClicked() {
        val clickTime = System.currentTimeMillis()
        // Example: taps at 1000, 1300 and 1650 ms set the counter to 1, then 2 (gap 300), then 3
        // (gap 350), which toggles dev mode.
        if (clickTime - lastVersionClickTime < 500) {
            lastVersionClickCounter++
            if (lastVersionClickCounter == 3) {
                val devModeEnabled = settingsRepository.toggleDevMode()
                _uiEventsLiveData.postValue(
                    if (devModeEnabled) ProfileEvents.OnDevModeEnabled
                    else ProfileEvents.OnDevModeDisabled
                )
                // Reset so another toggle needs three more quick taps, not just one.
                lastVersionClickCounter = 0
            }
        } else {
            // A slow tap starts a new run and counts as its first tap.
            lastVersionClickCounter = 1
        }
        // The gap is measured from the previous tap, not from the first tap of the run.
        lastVersionClickTime = clickTime
    }

    /**
     * A null config or null links gives a ProfileLinksUi with every link null.
     */
    private fun AppConfig?.toUi(): ProfileLinksUi {
        return ProfileLinksUi(
            termsOfUse = this?.links?.termsOfUse,
            privacyPolicy = this?.links?.privacyPolicy,
            privacyChoices = this?.links?.privacyChoices,
            help = this?.links?.help
        )
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return ProfileViewModel(
                settingsRepository = ServiceLocator.settingsRepository,
                accountRepository = ServiceLocator.accountRepository
            ) as T
        }
    }
}
