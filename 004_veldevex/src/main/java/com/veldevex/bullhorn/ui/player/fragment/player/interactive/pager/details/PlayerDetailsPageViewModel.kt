/*
 * Keeps the player details page state in step with the repository's playing object. A
 * MediatorLiveData starts with a default PlayerDetailsPageUi. Each time the playing object is a
 * Post, that post is copied into the state. Any other kind of playing object leaves the last state
 * in place.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.pager.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerDetailsPageViewModel(
    private val playerRepository: PlayerRepository
) : ViewModel() {

    /**
     * Builds the view model from ServiceLocator.playerRepository whatever modelClass is asked for,
     * so the unchecked cast only holds for PlayerDetailsPageViewModel.
     */
    object Factory: ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ): T {
            return PlayerDetailsPageViewModel(ServiceLocator.playerRepository) as T
        }
    }

    // Inputs
    private val playingObjectLiveData = playerRepository.playingObjectLiveData

    // Outputs
    private val _uiState: MediatorLiveData<PlayerDetailsPageUi> = MediatorLiveData()
    val uiState: LiveData<PlayerDetailsPageUi> = _uiState

    private var _state by _uiState.delegate()

    init {
        // Initial state
        _state = PlayerDetailsPageUi()

        _uiState.addSource(playingObjectLiveData) { playingObject ->
            when (playingObject) {
                is PlayingObject.Post -> {
                    // Only the first field of the copy is replaced with the post; every other
                    // field is carried over from the current state.
                    _state = _state.copy(playingObject.post)
                }
                else -> {
                    // Ignore
                }
            }
        }
    }

}
