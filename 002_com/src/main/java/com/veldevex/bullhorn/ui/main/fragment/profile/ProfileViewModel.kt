/*
 * Builds the profile screen's UI state by merging the dev-settings stream and the current-user
 * stream into one ProfileUi, and turns a quick triple tap on the version label into a dev-mode
 * toggle. Both sources copy the same mediator value, so each update keeps the field the other
 * source last wrote. Toggle results go out as one-shot events through a SingleLiveEvent, kept
 * apart from the state stream.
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
import com.veldevex.bullhorn.ui.base.SingleLiveEvent

class ProfileViewModel(
    private val settingsRepository: SettingsRepository,
    private val accountRepository: AccountRepository
) : ViewModel() {

    private val _uiLiveData = MediatorLiveData<ProfileUi>().apply {
        // Seeding a value keeps value!! in both source callbacks from ever seeing null.
        value = ProfileUi()

        addSource(settingsRepository.getDevSettingsLiveData()) { devSettings ->
            value = value!!.copy(devMode = devSettings.devModeEnabled)
        }
        addSource(accountRepository.getCurrentUserLiveData()) { user ->
            value = value!!.copy(
                account = if (user != null && !user.isAnonymous) {
                    ProfileAccountUi(
                        name = user.fullName,
                        logo = user.logoName
                    )
                } else null
            )
        }
    }

    val uiState: LiveData<ProfileUi> = _uiLiveData

    private val _uiEventsLiveData = SingleLiveEvent<ProfileEvents>()
    val uiEvents: LiveData<ProfileEvents> = _uiEventsLiveData

    // dev mode
    private var lastVersionClickTime: Long = 0
    private var lastVersionClickCounter: Int = 0

    fun onVersionClicked() {
        val currentTime = System.currentTimeMillis()

        // A tap within 500 ms of the previous tap extends the streak, and a slower tap restarts it
        // at 1. For taps at 0, 300 and 700 ms, the counter goes 1, 2, 3, which toggles dev mode.
        if ((currentTime - lastVersionClickTime) < 500) {
            lastVersionClickCounter++
            if (lastVersionClickCounter == 3) {
                val devModeEnabled = settingsRepository.toggleDevMode()
                _uiEventsLiveData.postValue(
                    when (devModeEnabled) {
                        true -> ProfileEvents.OnDevModeEnabled
                        false -> ProfileEvents.OnDevModeDisabled
                    }
                )
                // The reset to 0 makes the next quick tap start a new streak rather than toggle
                // again at once.
                lastVersionClickCounter = 0
            }
        } else {
            lastVersionClickCounter = 1
        }
        // This is updated on every tap, so the gap is measured between consecutive taps and not
        // from the start of the streak.
        lastVersionClickTime = currentTime
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * modelClass and extras are ignored. The repositories come from ServiceLocator, and the
         * unchecked cast assumes a ProfileViewModel was requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return ProfileViewModel(
                settingsRepository = ServiceLocator.settingsRepository,
                accountRepository = ServiceLocator.accountRepository
            ) as T
        }
    }
}
