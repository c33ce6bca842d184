/*
 * Turns the player's playlist into queue rows and forwards play, remove and move requests to
 * PlayerRepository. The playlist passes through a null-to-empty mapping and then through
 * TransformRepository, which resolves media ids to posts and rebuilds the rows on each emission.
 * Factory builds the model from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerQueueViewModel(
    private val playerRepository: PlayerRepository,
    transformRepository: TransformRepository
) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<PlayerQueueViewState>()
    private var _uiState by _uiStateLiveData.delegate()
    /**
     * Read-only view of the mediator, so only this class sets state.
     */
    val uiState: LiveData<PlayerQueueViewState> = _uiStateLiveData

    // No playlist yet reads as an empty one.
    private val playlistLiveData: LiveData<PlayerPlaylist> =
        playerRepository.playerPlaylistLiveData.map { it ?: PlayerPlaylist() }

    /**
     * The current item comes first, then the playlist items, and an unresolved post drops its row.
     * For example, a current item plus three items with the second unresolved gives rows current,
     * first and third, so row positions need not match playlist indexes.
     */
    val itemsLiveData: LiveData<List<PlayerQueueItemUi>> =
        transformRepository.mapLiveData(playlistLiveData) { playList, transformer ->
            buildList {
                // With no current item, or no post for it, there is no leading row and no offset.
                playList.current?.let { current ->
                    transformer.getPost(current.mediaId, 2)
                        ?.let { add(PlayerQueueItemUi(it, current, true)) }
                }

                playList.items
                    .mapNotNull { item ->
                        transformer.getPost(item.mediaId, 0)
                            ?.let { PlayerQueueItemUi(it, item, false) }
                    }
                    .let { addAll(it) }
            }
        }

    fun playItem(params: PlayerOpenParams) {
        playerRepository.open(params)
    }

    /**
     * The index goes unchanged to the repository, so callers must relate it to the rows
     * themselves.
     */
    fun removeFromPlaylist(index: Int) {
        playerRepository.removeFromPlaylist(index)
    }

    fun moveInPlaylist(fromIndex: Int, toIndex: Int) {
        playerRepository.moveInPlaylist(fromIndex, toIndex)
    }

    object Factory : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: any requested class gets a PlayerQueueViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PlayerQueueViewModel(
                ServiceLocator.playerRepository,
                ServiceLocator.transformRepository
            ) as T
        }
    }
}
