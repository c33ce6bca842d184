/*
 * Exposes the settings screen state as LiveData, starting from a default SettingsUi and updating
 * it whenever the repository's dev-settings LiveData emits. The Factory builds the view model with
 * the shared repository from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.main.fragment.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.SettingsRepository

class SettingsViewModel(private val settingsRepository: SettingsRepository) : ViewModel() {

    private val _uiLiveData = MediatorLiveData<SettingsUi>()
        .apply {
            value = SettingsUi()

            addSource(settingsRepository.devSettingsLiveData) {
                // The seeded default keeps value non-null here. Only devModeEnabled is replaced,
                // so other SettingsUi fields keep their current values.
                value = value!!.copy(devModeEnabled = it.devModeEnabled)
            }
        }
    val uiState: LiveData<SettingsUi>
        get() = _uiLiveData

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Returns a SettingsViewModel whatever modelClass is requested.
            return SettingsViewModel(ServiceLocator.settingsRepository) as T
        }
    }
}
