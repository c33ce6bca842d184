/*
 * Merges the repository's sleep timer and player state streams into one SleepTimerViewState
 * exposed as uiState. Each source copies the current state and changes only its own fields, so the
 * latest values from both streams are kept together. setSleepTimer writes straight to the
 * repository, and the change reaches the sheet only when sleepTimerLiveData emits.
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

class SleepTimerViewModel(
    private val playerRepository: PlayerRepository,
) : ViewModel() {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return SleepTimerViewModel(
                ServiceLocator.playerRepository,
            ) as T
        }
    }

    private val _uiStateLiveData = MediatorLiveData<SleepTimerViewState>()
    private var _uiState by _uiStateLiveData.delegate()

    val uiState: LiveData<SleepTimerViewState> = _uiStateLiveData

    init {
        // Sets a default state first, so the sources always have a state to copy from.
        _uiState = SleepTimerViewState()

        _uiStateLiveData.addSource(playerRepository.sleepTimerLiveData) {
            _uiState = _uiState.copy(
                sleepTimerValue = it.value,
                sleepTimerRemaining = it.remaining,
            )
        }
        _uiStateLiveData.addSource(playerRepository.playerStateLiveData) {
            // A null player state, or any state that is not play, disallows the timer.
            _uiState = _uiState.copy(sleepTimerAllowed = it?.state?.isPlay == true)
        }
    }

    fun setSleepTimer(timeoutMs: Long) {
        playerRepository.setSleepTimerValue(timeoutMs)
    }
}
