/*
 * Turns the player's playlist into row models for the list and passes play and playlist-change
 * requests to PlayerRepository. itemsLiveData is recomputed each time the repository's playlist
 * LiveData emits. Each entry is mapped to a post through TransformRepository. Factory builds the
 * view model from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.fragment.player.playlist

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

class PlayerPlaylistViewModel(
    private val playerRepository: PlayerRepository,
    transformRepository: TransformRepository,
) : ViewModel() {

    private val _uiStateLiveData: MediatorLiveData<PlayerPlaylistViewState> = MediatorLiveData()
    private var _uiState: PlayerPlaylistViewState by _uiStateLiveData.delegate()

    val uiState: LiveData<PlayerPlaylistViewState> = _uiStateLiveData

    private val playlistLiveData = playerRepository.getPlayerPlaylistLiveData()

    val itemsLiveData: LiveData<List<PlayerPlaylistItemUi>> =
        transformRepository.mapLiveData(playlistLiveData) { playlist, mapper ->
            buildList {

                // The current entry, if any, comes first and is flagged as current. It is left out
                // when its post cannot be resolved.
                playlist.current?.let { current ->
                    val post = mapper.getPost(current.postId, 2)
                    if (post != null) {
                        val item = PlayerPlaylistItemUi(post, current, true)
                        add(item)
                    }
                }

                // The remaining entries follow in playlist order, and any entry whose post lookup
                // returns null is skipped. For example, a current entry plus three items, one of
                // them unresolved, gives four rows. List positions therefore need not match
                // indexes in playlist.items.
                addAll(
                    playlist.items.mapNotNull { data ->
                        val post = mapper.getPost(data.postId, 0)
                        post?.let { PlayerPlaylistItemUi(post, data, false) }
                    }
                )
            }
        }

    /**
     * Opens the item's post with a posts source built from its playlist id, and marks the request
     * as coming from the app.
     */
    fun playItem(item: PlayerPlaylistItemUi) {
        playerRepository.open(
            PlayerOpenParams.fromPost(
                item.post,
                playlistPostsSource(item.data.playlistId)
            ), PlayerSourceContext.App
        )
    }

    fun changePlaylist(playlistIds: List<String>) {
        playerRepository.changePlaylist(playlistIds)
    }


    /**
     * Ignores modelClass and extras, so the cast holds only when a PlayerPlaylistViewModel is
     * requested.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PlayerPlaylistViewModel(
                ServiceLocator.playerRepository,
                ServiceLocator.transformRepository
            ) as T
        }
    }
}
