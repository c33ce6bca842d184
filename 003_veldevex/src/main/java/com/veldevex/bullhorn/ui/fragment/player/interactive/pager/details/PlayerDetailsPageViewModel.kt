/*
 * Turns the player's current playing object into the details page state. The repository's LiveData
 * is fed into a MediatorLiveData. Each post it emits replaces `post` in a copy of the current
 * state. The fragment observes the read-only `uiState`.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pager.details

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

    private val playingObjectLiveData: LiveData<PlayingObject?>
            = playerRepository.getPlayingObjectLiveData()

    private val _uiState = MediatorLiveData<PlayerDetailsPageUi>()

    /**
     * Reads and writes `_uiState`'s value through the `delegate` helper.
     */
    private var _state by _uiState.delegate()

    val uiState: LiveData<PlayerDetailsPageUi> = _uiState

    init {
        // Must run before `addSource`, because the source handler copies `_state` and needs an
        // initial value.
        _state = PlayerDetailsPageUi()

        // Only posts are shown on this page; other playing objects leave the state as it is
        _uiState.addSource(playingObjectLiveData) {
            if (it is PlayingObject.Post) {
                _state = _state.copy(post = it.post)
            }
        }
    }

    /**
     * Ignores `modelClass` and always builds this view model from the repository in
     * `ServiceLocator`, so it only suits this class.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PlayerDetailsPageViewModel(
                playerRepository = ServiceLocator.playerRepository
            ) as T
        }
    }
}
