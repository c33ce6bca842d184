/*
 * View model for the appearance screen that exposes the night mode setting as a direct
 * pass-through to SettingsRepository. Its Factory builds it with the repository taken from
 * ServiceLocator.
 */
package com.veldevex.bullhorn.ui.main.fragment.appearance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.SettingsRepository

class AppearanceViewModel(
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    /**
     * No backing field, so every read and write goes to the repository and nothing is cached
     * across calls.
     */
    var nightMode: Int
        get() = settingsRepository.nightMode
        set(v) { settingsRepository.nightMode = v }

    /**
     * Ignores modelClass and extras, and always builds an AppearanceViewModel.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras,
        ) = AppearanceViewModel(
            settingsRepository = ServiceLocator.settingsRepository,
        ) as T
    }
}
