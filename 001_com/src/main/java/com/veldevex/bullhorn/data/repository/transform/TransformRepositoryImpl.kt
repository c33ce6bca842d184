/*
 * Combines posts, users, player state and downloads from four repositories into lookups that
 * caller-supplied blocks use to convert data. The one-shot methods read each repository's current
 * LiveData value once, build a mapper over those snapshots and run the block. The LiveData methods
 * rebuild the mapper and rerun the block whenever any source emits. Both paths require all four
 * sources to already hold a value, because each read uses a non-null assertion.
 */
package com.veldevex.bullhorn.data.repository.transform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import com.veldevex.bullhorn.domain.common.DownloadStatus
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User

class TransformRepositoryImpl(
    private val playerRepository: PlayerRepository,
    private val downloadRepository: DownloadRepository,
    private val postRepository: PostRepository,
    private val userRepository: UserRepository
) : TransformRepository {

    /**
     * Read-only view over fixed snapshot lists; every lookup is a linear scan by id, and the first
     * match wins.
     */
    private class MapperImpl(
        val posts: List<Post>,
        val users: List<User>,
        val player: PlayerUpdateState,
        val downloads: List<PostDownload>
    ) : TransformRepository.Mapper {
        override fun getUser(userId: String): User? {
            return users.find { it.id == userId }
        }

        override fun getUsers(userIds: List<String>): List<User> {
            // Ids with no matching user are dropped, so the result keeps the input order but can
            // be shorter than userIds; a repeated id yields a repeated user.
            return userIds.mapNotNull { userId -> users.find { it.id == userId } }
        }

        override fun getPost(postId: String): Post? {
            return posts.find { it.id == postId }
        }

        override fun getPosts(postIds: List<String>): List<Post> {
            return postIds.mapNotNull { postId -> posts.find { it.id == postId } }
        }

        override fun getExtendedPost(postId: String): Post? {
            return mapExtendedPost(postId)
        }

        override fun getExtendedPosts(postIds: List<String>): List<Post> {
            return postIds.mapNotNull { postId -> mapExtendedPost(postId) }
        }

        /**
         * Returns a copy of the post that carries live status. The player state is used only when
         * the player is on this post, so post "a" gets PlayerState.Idle while "b" plays. Download
         * status and file come from the first download for the post, or Idle and null when there
         * is none.
         */
        private fun mapExtendedPost(postId: String): Post? {
            val post = posts.find { it.id == postId } ?: return null
            val download = downloads.find { it.postId == postId }
            val playerState = if (postId == player.postId) {
                player.state
            } else {
                PlayerState.Idle
            }
            return post.copy(
                state = playerState,
                downloadStatus = download?.downloadStatus ?: DownloadStatus.Idle,
                file = download?.file
            )
        }
    }

    /**
     * Throws NullPointerException if any of the four sources has not emitted yet.
     */
    private fun createMapper(): MapperImpl {
        return MapperImpl(
            posts = postRepository.allPostsLiveData.value!!,
            users = userRepository.allUsersLiveData.value!!,
            player = playerRepository.playerStateLiveData.value!!,
            downloads = downloadRepository.allDownloadsLiveData.value!!
        )
    }

    override fun <T, D> transformListData(
        list: List<T>,
        block: (T, TransformRepository.Mapper) -> D
    ): List<D> {
        // One mapper is shared by all elements, so each element is converted against the same
        // snapshot.
        val mapper = createMapper()
        return list.map { x -> block(x, mapper) }
    }

    override fun <T, D> transformData(
        data: T,
        block: (T, TransformRepository.Mapper) -> D
    ): D {
        val mapper = createMapper()
        return block(data, mapper)
    }

    override fun <T, D> mapData(
        data: T,
        block: (T, TransformRepository.Mapper) -> D
    ): LiveData<D> {
        val posts = postRepository.allPostsLiveData
        val users = userRepository.allUsersLiveData
        val player = playerRepository.playerStateLiveData
        val downloads = downloadRepository.allDownloadsLiveData
        // Builds a fresh mapper for every emission so the block always sees the latest
        // combination; equal results are filtered by distinctUntilChanged and not re-emitted.
        val onChange = { postList: List<Post>, userList: List<User>, playerState: PlayerUpdateState,
                         downloadList: List<PostDownload> ->
            block(data, MapperImpl(postList, userList, playerState, downloadList))
        }
        // Recomputes the result whenever any of the four sources emits
        return Transformations.distinctUntilChanged(MediatorLiveData<D>().apply {
            // The emitting source passes its new value as it, and the other three are read through
            // value. Once the mediator is observed, each source that already holds a value fires
            // its callback, so all four must be set by then.
            addSource(posts) {
                value = onChange(it, users.value!!, player.value!!, downloads.value!!)
            }
            addSource(users) {
                value = onChange(posts.value!!, it, player.value!!, downloads.value!!)
            }
            addSource(player) {
                value = onChange(posts.value!!, users.value!!, it, downloads.value!!)
            }
            addSource(downloads) {
                value = onChange(posts.value!!, users.value!!, player.value!!, it)
            }
        })
    }

    override fun <T, D> mapLiveData(
        liveData: LiveData<T>,
        block: (T, TransformRepository.Mapper) -> D
    ): LiveData<D> {
        // When liveData emits, switchMap drops the previous mapData pipeline, so only the latest
        // input value is mapped and observed.
        return Transformations.switchMap(liveData) { x -> mapData(x, block) }
    }
}
