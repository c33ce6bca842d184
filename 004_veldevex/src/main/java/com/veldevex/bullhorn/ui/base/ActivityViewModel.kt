/*
 * Turns the player repository's update stream into a one-flag view state for the activity. Each
 * update maps to whether its state is failed, and repeats of the same flag are dropped, so
 * observers only see changes.
 */
package com.veldevex.bullhorn.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isFailed

internal class ActivityViewModel(
    private val playerRepository: PlayerRepository,
) : ViewModel() {

    private val playerStateLiveData: LiveData<PlayerUpdateState?> =
        playerRepository.playerStateLiveData

    /**
     * A null update or a null state counts as not failed. Because the data class is compared by
     * value, only flips between false and true get through.
     */
    private val _uiLiveData: LiveData<ActivityViewState> = playerStateLiveData
        .map { ActivityViewState(isPlayerFailed = it?.state?.isFailed == true) }
        .distinctUntilChanged()

    val uiState: LiveData<ActivityViewState> = _uiLiveData

    /**
     * Ignores modelClass and always builds an ActivityViewModel from the service locator's
     * repository.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return ActivityViewModel(ServiceLocator.playerRepository) as T
        }
    }
}
