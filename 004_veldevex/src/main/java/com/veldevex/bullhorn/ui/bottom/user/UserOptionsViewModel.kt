/*
 * Derives the options sheet's state for one user id. The mapping lambda passed to
 * transformRepository.mapData looks up the user through the data mapper it receives. It pairs that
 * user with two developer feature flags in a UserOptionsViewState. Factory supplies both
 * repositories from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.bottom.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository

class UserOptionsViewModel(
    private val userId: String,
    transformRepository: TransformRepository,
    settingsRepository: SettingsRepository
) : ViewModel() {

    val uiState: LiveData<UserOptionsViewState> = transformRepository.mapData(userId) { id, dataMapper ->
        val user = dataMapper.getUser(id)
        val notificationsSupported = settingsRepository.devSettings.featureNotifications
        val autoDownloadsSupported = settingsRepository.devSettings.featureAutoDownloads
        // The arguments follow the constructor order, which is the reverse of the order the flags
        // are read above.
        UserOptionsViewState(user, autoDownloadsSupported, notificationsSupported)
    }

    class Factory(val userId: String) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return UserOptionsViewModel(
                userId,
                ServiceLocator.transformRepository,
                ServiceLocator.settingsRepository
            ) as T
        }
    }
}
