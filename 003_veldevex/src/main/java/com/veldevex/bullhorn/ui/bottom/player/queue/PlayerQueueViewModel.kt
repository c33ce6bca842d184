/*
 * Turns the player's playlist into queue rows and passes queue actions back to the player
 * repository. itemsLiveData is rebuilt through the transform repository whenever the playlist
 * LiveData emits, looking up each entry's post and wrapping it in a PlayerQueueItemUi. playItem
 * opens a chosen post in the player with its playlist as the source, and changePlaylist hands a
 * new id list straight to the repository.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.utils.delegate
import com.veldevex.bullhorn.ui.utils.playlistPostsSource

internal class PlayerQueueViewModel(
    private val playerRepository: PlayerRepository,
    transformRepository: TransformRepository
) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<PlayerQueueViewState>()
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<PlayerQueueViewState> = _uiStateLiveData


    private val playlistLiveData = playerRepository.playerPlaylistLiveData
    /**
     * The current entry, if any, goes first and is marked isCurrent, and the other items follow in
     * playlist order. Entries whose post the mapper cannot find are dropped, so a current entry
     * plus three items with one missing post yields three rows.
     */
    val itemsLiveData = transformRepository.mapLiveData(playlistLiveData) { input, mapper ->
        val items = mutableListOf<PlayerQueueItemUi>()
        input.current?.let {
            mapper.getPost(it.postId, 2)?.let { post ->
                items.add(
                    PlayerQueueItemUi(data = it, post = post, isCurrent = true)
                )
            }
        }
        input.items.forEach {
            val item = mapper.getPost(it.postId, 0)?.let { post ->
                PlayerQueueItemUi(data = it, post = post, isCurrent = false)
            }
            item?.let { items.add(it) }
        }
        items
    }

    fun playItem(item: PlayerQueueItemUi) {
        // The player source comes from the item's own playlistId rather than from the post alone.
        val source = playlistPostsSource(item.data.playlistId)
        playerRepository.open(PlayerOpenParams.fromPost(item.post, source), PlayerSourceContext.App)
    }

    fun changePlaylist(playlistIds: List<String>) {
        playerRepository.changePlaylist(playlistIds)
    }

    /**
     * modelClass is ignored and the result is cast to T, so this factory only builds
     * PlayerQueueViewModel, using repositories taken from the service locator.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val playerRepository = ServiceLocator.getPlayerRepository()
            val transformRepository = ServiceLocator.getTransformRepository()
            return PlayerQueueViewModel(playerRepository, transformRepository) as T
        }
    }
}
