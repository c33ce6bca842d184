/*
 * Resolves post, user and radio ids into domain objects by joining five repository snapshots:
 * posts, users, radios, player state and downloads. Posts and radios get player or download info
 * added according to flag bits. transformListData and transformData build one mapper from the
 * sources' current values and apply the caller's block right away. mapData builds a new mapper
 * each time any source emits, and mapLiveData reruns mapData for each new input value. Every path
 * reads the sources' current values with !!, so all five must already hold a value before a
 * transform runs or a source fires.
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
import com.veldevex.bullhorn.domain.transform.TransformRepository.Mapper
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User

class TransformRepositoryImpl(
    private val playerRepository: PlayerRepository,
    private val downloadRepository: DownloadRepository,
    private val postRepository: PostRepository,
    private val userRepository: UserRepository,
    private val radioRepository: RadioRepository
) : TransformRepository {

    /**
     * Each lookup scans its list and keeps the first entry with a matching id, so a duplicate id
     * resolves to the earlier entry. An unknown id gives null, and the list variants drop it
     * through mapNotNull, so their result can be shorter than the id list.
     */
    private class MapperImpl(
        val posts: List<LPost>,
        val users: List<User>,
        val radios: List<Radio>,
        val player: PlayerUpdateState,
        val downloads: List<PostDownload>
    ) : Mapper {

        override fun getUser(userId: String) = getAndMapUser(userId)

        override fun getUsers(userIds: List<String>): List<User> {
            return userIds.mapNotNull { getAndMapUser(it) }
        }

        private fun getAndMapUser(userId: String): User? {
            return users.firstOrNull { it.id == userId }
        }

        override fun getPost(postId: String, flags: Int) = getAndMapPost(postId, flags)

        override fun getPosts(postIds: List<String>, flags: Int): List<Post> {
            return postIds.mapNotNull { getAndMapPost(it, flags) }
        }

        override fun getRadios(radioIds: List<String>, flags: Int): List<Radio> {
            return radioIds.mapNotNull { getAndMapRadio(it, flags) }
        }

        override fun getRadio(radioId: String, flags: Int) = getAndMapRadio(radioId, flags)

        private fun getAndMapPost(postId: String, flags: Int): Post? {
            val post = posts.firstOrNull { it.id == postId } ?: return null
            // A post whose author is missing from the user snapshot is treated as absent and
            // returns null.
            val user = getUser(post.userId) ?: return null
            // flag bits: 2 = player info, 4 = download info, 8 = download progress
            val playerInfo = if (flags and 2 != 0) {
                PostPlayerInfo.create(postId, player)
            } else {
                PostPlayerInfo()
            }
            // For example, flags 6 (2 + 4) attach player info and download info without progress.
            // Flags 14 also set bit 8, so progress is included. With flags 0, both infos stay at
            // their default constructors.
            val downloadInfo = if (flags and 4 != 0) {
                val withProgress = flags and 8 != 0
                // This is null when the post has no download entry, and that null is passed as it
                // stands to create.
                val download = downloads.firstOrNull { it.postId == postId }
                PostDownloadInfo.create(postId, download, withProgress)
            } else {
                PostDownloadInfo()
            }
            return Post(post.id, post, user, playerInfo, downloadInfo)
        }

        private fun getAndMapRadio(radioId: String, flags: Int): Radio? {
            val radio = radios.firstOrNull { it.id == radioId } ?: return null
            // flag bit 2 = player info
            val playerInfo = if (flags and 2 != 0) {
                RadioPlayerInfo.create(radioId, player)
            } else {
                RadioPlayerInfo()
            }
            // Only playerInfo is replaced in the copy; the radio held in the snapshot list is left
            // unchanged.
            return radio.copy(playerInfo = playerInfo)
        }
    }

    /**
     * Takes a point-in-time snapshot; if any source has not yet emitted, its null value makes !!
     * throw.
     */
    private fun createMapper(): Mapper {
        return MapperImpl(postRepository.getAllPostsLiveData().value!!,
                          userRepository.getAllUsersLiveData().value!!,
                          radioRepository.getAllRadiosLiveData().value!!,
                          playerRepository.getPlayerStateLiveData().value!!,
                          downloadRepository.getAllDownloadsLiveData().value!!)
    }

    override fun <T, D> transformListData(list: List<T>, block: (T, Mapper) -> D): List<D> {
        // One mapper is shared by all elements, so every item is resolved against the same
        // snapshot.
        val mapper = createMapper()
        return list.map { block(it, mapper) }
    }

    override fun <T, D> transformData(data: T, block: (T, Mapper) -> D): D {
        val mapper = createMapper()
        return block(data, mapper)
    }

    override fun <T, D> mapData(data: T, block: (T, Mapper) -> D): LiveData<D> {
        val postsLiveData = postRepository.getAllPostsLiveData()
        val usersLiveData = userRepository.getAllUsersLiveData()
        val radiosLiveData = radioRepository.getAllRadiosLiveData()
        val playerStateLiveData = playerRepository.getPlayerStateLiveData()
        val downloadsLiveData = downloadRepository.getAllDownloadsLiveData()

        // Builds a new mapper from whatever five values are passed in, so each emission is
        // resolved against current data.
        val fnMap : (
            posts: List<LPost>, users: List<User>, radios: List<Radio>,
            player: PlayerUpdateState, downloads: List<PostDownload>
        ) -> D = { posts, users, radios, player, downloads ->
            block(data, MapperImpl(posts, users, radios, player, downloads))
        }

        val result = MediatorLiveData<D>()
        // Each callback takes the new value of its own source from the argument and reads the
        // other four from their current values. When result becomes active, every source that
        // already holds a value dispatches, so fnMap can run up to five times in a row.
        result.addSource(postsLiveData) {
            result.value = fnMap(it, usersLiveData.value!!, radiosLiveData.value!!,
                                 playerStateLiveData.value!!, downloadsLiveData.value!!)
        }
        result.addSource(usersLiveData) {
            result.value = fnMap(postsLiveData.value!!, it, radiosLiveData.value!!,
                                 playerStateLiveData.value!!, downloadsLiveData.value!!)
        }
        result.addSource(radiosLiveData) {
            result.value = fnMap(postsLiveData.value!!, usersLiveData.value!!, it,
                                 playerStateLiveData.value!!, downloadsLiveData.value!!)
        }
        result.addSource(playerStateLiveData) {
            result.value = fnMap(postsLiveData.value!!, usersLiveData.value!!, radiosLiveData.value!!,
                                 it, downloadsLiveData.value!!)
        }
        result.addSource(downloadsLiveData) {
            result.value = fnMap(postsLiveData.value!!, usersLiveData.value!!, radiosLiveData.value!!,
                                 playerStateLiveData.value!!, it)
        }
        // Drops results equal to the previous one, so repeated runs on activation, or changes that
        // leave block's output the same, do not reach observers.
        return Transformations.distinctUntilChanged(result)
    }

    override fun <T, D> mapLiveData(liveData: LiveData<T>, block: (T, Mapper) -> D): LiveData<D> {
        // When liveData emits, switchMap stops observing the previous mediator, so only the
        // mapping of the latest input is delivered.
        return Transformations.switchMap(liveData) { data -> mapData(data, block) }
    }
}
