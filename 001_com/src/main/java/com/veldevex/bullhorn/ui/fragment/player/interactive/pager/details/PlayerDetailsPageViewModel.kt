/*
 * Exposes the repository's currently playing post to the details page as PlayerDetailsPageUi. The
 * factory builds the view model with the repository from ServiceLocator. Init seeds an empty
 * state, then copies each post emission into it through the MediatorLiveData. The MediatorLiveData
 * only observes the source while uiState has active observers.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pager.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerDetailsPageViewModel(private val playerRepository: PlayerRepository) : ViewModel() {

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // The repository always comes from ServiceLocator, whatever class or extras are
            // passed.
            return PlayerDetailsPageViewModel(ServiceLocator.playerRepository) as T
        }
    }

    private val postLiveData: LiveData<Post?> = playerRepository.getPlayingPostLiveData()

    private val _uiState: MediatorLiveData<PlayerDetailsPageUi> = MediatorLiveData()
    private var _state by _uiState.delegate()

    val uiState: LiveData<PlayerDetailsPageUi> = _uiState

    init {
        // Seeded before the source is added, so each copy in the callback builds on an existing
        // state object.
        _state = PlayerDetailsPageUi()
        // A null emission clears the post, since it is copied in as is.
        _uiState.addSource(postLiveData) { _state = _state.copy(post = it) }
    }

}
