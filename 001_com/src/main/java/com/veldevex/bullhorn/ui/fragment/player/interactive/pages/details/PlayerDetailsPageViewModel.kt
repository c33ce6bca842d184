/*
 * Mirrors the repository's currently playing post into the details page's UI state. The init block
 * seeds a default PlayerDetailsPageUi and then adds the playing-post LiveData as a source of the
 * mediator, so each emitted post replaces only the post field of the current state. The Factory
 * builds the view model with the repository taken from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerDetailsPageViewModel(
    private val playerRepository: PlayerRepository
) : ViewModel() {

    private val postLiveData: LiveData<Post> = playerRepository.playingPostLiveData

    private val _uiState = MediatorLiveData<PlayerDetailsPageUi>()
    private var _state: PlayerDetailsPageUi by _uiState.delegate()

    val uiState: LiveData<PlayerDetailsPageUi> = _uiState

    init {
        // Seeded before the source is added, so the source callback has a state to copy from on
        // the first post.
        _state = PlayerDetailsPageUi()

        // As a MediatorLiveData source, this callback runs only while uiState has an active
        // observer.
        _uiState.addSource(postLiveData) { post ->
            _state = _state.copy(post = post)
        }
    }

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ): T {
            val playerRepository = ServiceLocator.playerRepository
            return PlayerDetailsPageViewModel(
                playerRepository = playerRepository
            ) as T
        }
    }
}
