/*
 * Turns the player repository's playlist into rows for the playlist screen and sends play, remove
 * and move actions back to that repository. The playlist LiveData goes through
 * TransformRepository.mapLiveData with buildItems. That puts the current entry first, then the
 * remaining entries in order, and drops any entry whose post cannot be found. A separate
 * MediatorLiveData holds the view state, such as edit mode, and the _uiState delegate reads and
 * writes its value.
 */
package com.veldevex.bullhorn.ui.player.fragment.playlist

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

class PlayerPlaylistViewModel(
    private val playerRepository: PlayerRepository,
    transformRepository: TransformRepository,
) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<PlayerPlaylistViewState>()
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<PlayerPlaylistViewState> = _uiStateLiveData

    // No playlist yet reads as an empty one.
    private val playlistLiveData = playerRepository.playerPlaylistLiveData.map { it ?: PlayerPlaylist() }
    /**
     * Rebuilt each time playlistLiveData emits. For example, a playlist with a current entry and
     * three items gives at most four rows.
     */
    val itemsLiveData = transformRepository.mapLiveData(playlistLiveData, this::buildItems)

    fun playItem(params: PlayerOpenParams) {
        playerRepository.open(params)
    }

    fun removeFromPlaylist(index: Int) {
        playerRepository.removeFromPlaylist(index)
    }

    fun moveInPlaylist(fromIndex: Int, toIndex: Int) {
        playerRepository.moveInPlaylist(fromIndex, toIndex)
    }

    /**
     * The current entry is looked up with 2 as getPost's second argument, and the other entries
     * with 0. A null post skips that entry, so the list can hold fewer rows than the playlist has
     * entries.
     */
    private fun buildItems(playlist: PlayerPlaylist, mapper: TransformRepository.Mapper): List<PlayerPlaylistItemUi> {
        val items = mutableListOf<PlayerPlaylistItemUi>()
        // Current item
        playlist.current?.let { current ->
            mapper.getPost(current.mediaId, 2)?.let { post ->
                items.add(
                    PlayerPlaylistItemUi(post = post, data = current, isCurrent = true)
                )
            }
        }
        // Rest of playlist
        items.addAll(
            playlist.items
                .mapNotNull { item ->
                    mapper.getPost(item.mediaId, 0)?.let { post ->
                        PlayerPlaylistItemUi(post = post, data = item, isCurrent = false)
                    }
                })
        return items
    }

    /**
     * Builds the view model from ServiceLocator's repositories. The unchecked cast assumes
     * modelClass is PlayerPlaylistViewModel.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PlayerPlaylistViewModel(
                playerRepository = ServiceLocator.playerRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
