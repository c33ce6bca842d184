/*
 * Builds the profile screen state by merging the dev-mode setting and the current account into one
 * ProfileUi stream. Each repository emission copies the latest state and replaces only its own
 * field, so neither input overwrites the other. Null or anonymous accounts become a null account,
 * which reads as logged out.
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

class ProfileViewModel(
    private val settingsRepository: SettingsRepository,
    private val accountRepository: AccountRepository
) : ViewModel() {

    private val _uiLiveData: MediatorLiveData<ProfileUi> = MediatorLiveData<ProfileUi>().apply {
        // Seeding a default value here lets both callbacks use value!! whichever source emits
        // first.
        value = ProfileUi()

        // dev mode flag from settings
        addSource(settingsRepository.devSettingsLiveData) { devSettings ->
            value = value!!.copy(
                devModeEnabled = devSettings.devModeEnabled
            )
        }
        // user account data; anonymous users count as logged out
        addSource(accountRepository.currentUserLiveData) { account ->
            value = value!!.copy(
                account = if (account != null && !account.isAnonymous)
                    ProfileAccountUi(
                        account.fullName,
                        account.logoName
                    )
                else
                    null
            )
        }
    }

    /**
     * Exposed read-only, so only the two sources above change the state.
     */
    val uiState: LiveData<ProfileUi> = _uiLiveData

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Repositories come from ServiceLocator; modelClass and extras are not consulted.
            return ProfileViewModel(
                ServiceLocator.settingsRepository,
                ServiceLocator.accountRepository
            ) as T
        }
    }
}
