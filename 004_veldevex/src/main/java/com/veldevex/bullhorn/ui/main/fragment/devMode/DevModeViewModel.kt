/*
 * Exposes the developer settings from the settings repository as observable screen state and sends
 * edits back to the same repository. The screen state updates whenever the repository's live data
 * emits, including after a save.
 */
package com.veldevex.bullhorn.ui.main.fragment.devMode

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.DevSettings

class DevModeViewModel(
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    /**
     * LiveData.map only runs while uiState has an active observer, and then once per repository
     * emission.
     */
    val uiState: LiveData<DevModeUi> = settingsRepository.devSettingsLiveData.map { DevModeUi(it) }

    fun save(devSettings: DevSettings) {
        settingsRepository.updateDevSettings(devSettings)
    }

    object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return DevModeViewModel(ServiceLocator.settingsRepository) as T
        }
    }

}
