/*
 * Builds the post options screen state by merging two live streams: the post looked up by postId
 * through the transform repository, and a flag derived from the player state. Each source callback
 * copies the current state and replaces only its own field, so neither stream overwrites the
 * other's value. MediatorLiveData observes these sources only while uiState itself has an active
 * observer.
 */
package com.veldevex.bullhorn.ui.bottom.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.utils.delegate

internal class PostOptionsViewModel(
    private val postId: String,
    playerRepository: PlayerRepository,
    transformRepository: TransformRepository,
) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<PostOptionsViewState>()
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<PostOptionsViewState> = _uiStateLiveData

    private val postLiveData = transformRepository.mapData(postId) { postId, mapper ->
        mapper.getPost(postId)
    }
    /**
     * True whenever the player is on any post, not only this one. A null player state gives false,
     * and distinctUntilChanged drops repeats so unrelated player updates do not re-emit the state.
     */
    private val playerActiveLiveData = playerRepository.playerStateLiveData
        .map { it?.objectId is PlayingObjectId.Post }
        .distinctUntilChanged()

    init {
        // Seeded first because both source callbacks build on the current state with copy.
        _uiState = PostOptionsViewState()
        _uiStateLiveData.addSource(postLiveData) {
            _uiState = _uiState.copy(post = it)
        }
        _uiStateLiveData.addSource(playerActiveLiveData) {
            _uiState = _uiState.copy(playerActive = it)
        }
    }

    class Factory(val postId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PostOptionsViewModel(postId, ServiceLocator.playerRepository, ServiceLocator.transformRepository) as T
        }
    }
}
