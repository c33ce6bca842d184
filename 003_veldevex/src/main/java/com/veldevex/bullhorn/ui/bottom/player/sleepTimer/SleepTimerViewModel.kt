/*
 * Merges the player repository's sleep-timer and player-state streams into one
 * SleepTimerViewState, exposed as read-only uiState, and sends a chosen timeout back to the
 * repository. Each source callback copies the current state and replaces only its own fields, so
 * the two streams update independently. The nested Factory builds the view model with the
 * repository from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.bottom.player.sleepTimer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.isPlay
import com.veldevex.bullhorn.ui.utils.delegate

internal class SleepTimerViewModel(private val playerRepository: PlayerRepository) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<SleepTimerViewState>()
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<SleepTimerViewState> = _uiStateLiveData

    init {
        // Seeded before the sources are attached so that each callback has a state to copy from.
        _uiState = SleepTimerViewState()
        _uiStateLiveData.addSource(playerRepository.getSleepTimerLiveData()) { sleepTimer ->
            _uiState = _uiState.copy(
                sleepTimerValue = sleepTimer.value,
                sleepTimerRemaining = sleepTimer.remaining
            )
        }

        // Setting the timer is allowed only while the reported player state counts as playing.
        _uiStateLiveData.addSource(playerRepository.getPlayerStateLiveData()) { state ->
            _uiState = _uiState.copy(sleepTimerAllowed = state.state.isPlay())
        }
    }

    fun setSleepTimer(timeoutMs: Long){
        playerRepository.setSleepTimerValue(timeoutMs)
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ): T {
            return SleepTimerViewModel(
                playerRepository = ServiceLocator.playerRepository
            ) as T
        }
    }
}
