/*
 * Joins the app's post, user, radio, player and download LiveData streams into lookups that turn
 * ids or raw items into display models. Each call builds a Mapper snapshot from the sources'
 * current values, using empty lists or a default player state in place of nulls. The caller's
 * block then reads posts, users and radios through that snapshot. The one-off transforms use the
 * snapshot once, while mapData and mapLiveData rebuild it and rerun the block whenever any source
 * emits.
 */
package com.veldevex.bullhorn.data.repository.transform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDownloadInfo
import com.veldevex.bullhorn.domain.post.model.PostPlayerInfo
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.radio.model.RadioPlayerInfo
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User

/**
 * Holds only the source LiveData objects and no cached results, so every mapping reflects whatever
 * the repositories hold at the time it runs.
 */
class TransformRepositoryImpl(
    playerRepository: PlayerRepository,
    downloadRepository: DownloadRepository,
    postRepository: PostRepository,
    userRepository: UserRepository,
    radioRepository: RadioRepository
) : TransformRepository {
    private val allPostsLiveData = postRepository.allPostsLiveData
    private val allUsersLiveData = userRepository.allUsersLiveData
    private val allRadiosLiveData = radioRepository.allRadiosLiveData
    private val playerLiveData = playerRepository.playerStateLiveData
    private val allDownloadsLiveData = downloadRepository.allDownloadsLiveData

    /**
     * Each argument defaults to its source's current value, so a caller can swap in one freshly
     * emitted value and keep the rest as they stand.
     */
    private fun createMapper(
        posts: List<LPost>? = allPostsLiveData.value,
        users: List<User>? = allUsersLiveData.value,
        radios: List<Radio>? = allRadiosLiveData.value,
        player: PlayerUpdateState? = playerLiveData.value,
        downloads: List<PostDownload>? = allDownloadsLiveData.value
    ) = MapperImpl(
        posts = posts?: emptyList(),
        users = users?: emptyList(),
        radios = radios?: emptyList(),
        player = player?: PlayerUpdateState(),
        downloads = downloads?: emptyList()
    )

    /**
     * One snapshot is built before mapping, so every item in the list is mapped against the same
     * data.
     */
    override fun <T, D> transformListData(list: List<T>, block: (T, TransformRepository.Mapper) -> D): List<D> {
        val mapper = createMapper()
        return list.map{ block(it, mapper) }
    }

    override fun <T, D> transformData(data: T, block: (T, TransformRepository.Mapper) -> D): D {
        val mapper = createMapper()
        return block(data, mapper)
    }

    /**
     * Each source callback passes its own emitted value and reads the other four through their
     * current values. Once observed, the mediator may run the block up to five times, once as each
     * source delivers its value.
     */
    override fun <T, D> mapData(data: T, block: (T, TransformRepository.Mapper) -> D): LiveData<D> {
        val newLiveData = MediatorLiveData<D>()

        newLiveData.addSource(allPostsLiveData) {
            newLiveData.value = block(data, createMapper(posts = it))
        }

        newLiveData.addSource(allUsersLiveData) {
            newLiveData.value = block(data, createMapper(users = it))
        }

        newLiveData.addSource(allRadiosLiveData) {
            newLiveData.value = block(data, createMapper(radios = it))
        }

        newLiveData.addSource(playerLiveData) {
            newLiveData.value = block(data, createMapper(player = it))
        }


        newLiveData.addSource(allDownloadsLiveData) {
            newLiveData.value = block(data, createMapper(downloads = it))
        }

        // Results equal to the previous emission are dropped, which suppresses repeats such as a
        // player update that changes nothing the block uses.
        return Transformations.distinctUntilChanged(newLiveData)
    }

    override fun <T, D> mapLiveData(
        liveData: LiveData<T>,
        block: (T, TransformRepository.Mapper) -> D
    ): LiveData<D> =
        Transformations.switchMap(liveData) {
            // When the input LiveData emits, switchMap drops the previous mapData result and its
            // five source subscriptions and observes the new one.
            mapData(it, block)
        }

    /**
     * Immutable snapshot of the five sources, rebuilt on every mapping pass, so it never changes
     * after it is handed to a block.
     */
    private class MapperImpl(
        val posts: List<LPost>,
        val users: List<User>,
        val radios: List<Radio>,
        val player: PlayerUpdateState,
        val downloads: List<PostDownload>
    ) : TransformRepository.Mapper {
        override fun getUser(userId: String): User?
                = getAndMapUser(userId)

        override fun getUsers(userIds: List<String>): List<User>
                = userIds.mapNotNull { getAndMapUser(it) }

        /**
         * Linear scan. If two users share an id, the first in the list wins.
         */
        private fun getAndMapUser(userId: String): User? = users.firstOrNull { it.id == userId }

        override fun getPost(postId: String, flags: Int): Post?
                = getAndMapPost(postId, flags)

        override fun getPosts(postIds: List<String>, flags: Int): List<Post>
                = postIds.mapNotNull { getAndMapPost(it, flags) }

        /**
         * Returns null when the post is missing or its author is not in the user snapshot, so
         * getPosts silently drops such posts. For example, flags = 6 sets bits 2 and 4 but not 8,
         * which attaches player state and download state without progress.
         */
        private fun getAndMapPost(postId: String, flags: Int): Post? {
            val post = posts.firstOrNull { it.id == postId } ?: return null
            val user = getUser(post.userId) ?: return null
            // flag 2: attach player state
            val postPlayer =
                    if (flags and 2 != 0)
                        PostPlayerInfo.create(postId, player)
                    else PostPlayerInfo()
            // flag 4: attach download state, flag 8: include download progress
            val postDownload: PostDownloadInfo = if (flags and 4 != 0) {
                val isFetchingProgress = flags and 8 != 0
                val postDownload = downloads.firstOrNull { it.postId == postId }
               // The download argument is null when no download record has this post's id.
               PostDownloadInfo.create(postId, postDownload, isFetchingProgress)
            } else PostDownloadInfo(postId = postId)
            return Post(id = post.id, post = post, user = user, playerInfo = postPlayer, downloadInfo = postDownload)
        }

        override fun getRadios(radioIds: List<String>, flags: Int) = radioIds.mapNotNull { getAndMapRadio(it, flags) }

        override fun getRadio(radioId: String, flags: Int): Radio? = getAndMapRadio(radioId, flags)
        private fun getAndMapRadio(radioId: String, flags: Int): Radio? {
            val radio = radios.firstOrNull { it.id == radioId } ?: return null
            // flag 2: attach player state
            val radioPlayerInfo =
                if (flags and 2 != 0)
                    RadioPlayerInfo.create(radioId, player)
                else RadioPlayerInfo()

            // The radio's own playerInfo is always replaced, with a default RadioPlayerInfo when
            // flag 2 is unset.
            return radio.copy(
                playerInfo = radioPlayerInfo
            )
        }
    }
}
