/*
 * Resolves ids into domain objects using the latest post, user, radio, network channel, player and
 * download data from six repository LiveData streams. A private mapper holds one fixed set of
 * these lists and answers id lookups from them. createMapper builds that mapper from the current
 * LiveData values, using empty lists or a default player state for any value not yet set.
 * transformData and transformListData run a caller's block once against the current data. mapData
 * and mapLiveData re-run the block whenever any source emits while observed, and expose the result
 * as LiveData.
 */
package com.veldevex.bullhorn.data.repository.transform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.distinctUntilChanged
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
import com.veldevex.bullhorn.domain.transform.model.TransformFlag
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

class TransformRepositoryImpl(
    playerRepository: PlayerRepository,
    downloadRepository: DownloadRepository,
    postRepository: PostRepository,
    userRepository: UserRepository,
    radioRepository: RadioRepository
) : TransformRepository {

    /**
     * These references are captured once at construction, so createMapper's defaults and mapData's
     * sources read the same LiveData instances.
     */
    private val allPostsLiveData: LiveData<List<LPost>> = postRepository.getAllPostsLiveData()
    private val allUsersLiveData: LiveData<List<User>> = userRepository.usersLiveData
    private val allRadiosLiveData: LiveData<List<Radio>> = radioRepository.allRadiosLiveData
    private val networkChannelsLiveData: LiveData<List<UserNetworkChannel>> = userRepository.networkChannelsLiveData
    private val playerLiveData: LiveData<PlayerUpdateState?> = playerRepository.playerStateLiveData
    private val allDownloadsLiveData: LiveData<List<PostDownload>> = downloadRepository.allDownloadsLiveData

    /**
     * An immutable snapshot: every lookup scans a list with firstOrNull, so each id costs a linear
     * pass and the first match wins when ids repeat.
     */
    private class MapperImpl(
        val posts: List<LPost>,
        val users: List<User>,
        val radios: List<Radio>,
        val channels: List<UserNetworkChannel>,
        val player: PlayerUpdateState,
        val downloads: List<PostDownload>
    ) : TransformRepository.Mapper {
        override fun getUser(userId: String): User? =
            getAndMapUser(userId)

        /**
         * Unknown ids are dropped, so the result keeps input order but may be shorter than
         * userIds.
         */
        override fun getUsers(userIds: List<String>): List<User> =
            userIds.mapNotNull { getAndMapUser(it) }

        private fun getAndMapUser(userId: String): User? =
            users.firstOrNull { it.id == userId }

        override fun getPost(postId: String, flags: Int): Post? =
            getAndMapPost(postId, flags)

        override fun getPosts(postIds: List<String>, flags: Int): List<Post> =
            postIds.mapNotNull { postId -> getAndMapPost(postId, flags) }

        private fun getAndMapPost(postId: String, flags: Int): Post? {
            val post = posts.firstOrNull { it.id == postId } ?: return null
            // A post whose author is not in users yields null, so getPosts silently omits it.
            val user = getUser(post.userId) ?: return null

            // Bit 2: fill player info
            val playerInfo = if ((flags and TransformFlag.PLAYER) != 0) {
                PostPlayerInfo.create(postId, player)
            } else {
                PostPlayerInfo()
            }

            // Bit 4: fill download info, bit 8: include progress
            val downloadInfo: PostDownloadInfo = if ((flags and TransformFlag.DOWNLOAD) != 0) {
                // Progress is only read inside the DOWNLOAD branch, so DOWNLOAD_PROGRESS set
                // without DOWNLOAD has no effect; with both set, create receives withProgress =
                // true.
                val withProgress = (flags and TransformFlag.DOWNLOAD_PROGRESS) != 0
                // When no download matches the post, null is passed to create.
                val download = downloads.firstOrNull { it.postId == postId }
                PostDownloadInfo.create(postId, download, withProgress)
            } else {
                PostDownloadInfo(postId)
            }

            return Post(post.id, post, user, playerInfo, downloadInfo)
        }

        override fun getRadios(radioIds: List<String>, flags: Int): List<Radio> =
            radioIds.mapNotNull { radioId -> getAndMapRadio(radioId, flags) }

        override fun getRadio(radioId: String, flags: Int): Radio? =
            getAndMapRadio(radioId, flags)

        private fun getAndMapRadio(radioId: String, flags: Int): Radio? {
            val radio = radios.firstOrNull { it.id == radioId } ?: return null
            // Bit 2: fill player info
            val playerInfo = if ((flags and TransformFlag.PLAYER) != 0) {
                RadioPlayerInfo.create(radioId, player)
            } else {
                RadioPlayerInfo()
            }
            // Only playerInfo is replaced; without the PLAYER flag the radio gets a default
            // RadioPlayerInfo, overwriting whatever it held.
            return radio.copy(playerInfo = playerInfo)
        }

        override fun getNetworkChannel(channelId: String): UserNetworkChannel? =
            getAndMapNetworkChannel(channelId)

        override fun getNetworkChannels(channelIds: List<String>): List<UserNetworkChannel> =
            channelIds.mapNotNull { getAndMapNetworkChannel(it) }

        private fun getAndMapNetworkChannel(channelId: String): UserNetworkChannel? =
            channels.firstOrNull { it.id == channelId }
    }

    /**
     * Each default reads .value when the call is made, which is null until that source has a
     * value, hence the fallbacks below.
     */
    private fun createMapper(
        posts: List<LPost>? = allPostsLiveData.value,
        users: List<User>? = allUsersLiveData.value,
        radios: List<Radio>? = allRadiosLiveData.value,
        channels: List<UserNetworkChannel>? = networkChannelsLiveData.value,
        player: PlayerUpdateState? = playerLiveData.value,
        downloads: List<PostDownload>? = allDownloadsLiveData.value
    ): MapperImpl {
        return MapperImpl(
            posts ?: emptyList(),
            users ?: emptyList(),
            radios ?: emptyList(),
            channels ?: emptyList(),
            player ?: PlayerUpdateState(),
            downloads ?: emptyList()
        )
    }

    override fun <T, D> transformListData(list: List<T>, block: (T, TransformRepository.Mapper) -> D): List<D> {
        // A single mapper serves every item, so all items are resolved against the same data even
        // if a source changes meanwhile.
        val mapper = createMapper()
        return list.map { block(it, mapper) }
    }

    override fun <T, D> transformData(data: T, block: (T, TransformRepository.Mapper) -> D): D {
        return block(data, createMapper())
    }

    /**
     * Each callback passes in only the value its own source just emitted; the other five are still
     * read from their current .value. On activation, every source that already has a value fires,
     * so block can run up to six times in quick succession. distinctUntilChanged then drops
     * consecutive results equal by D's equals.
     */
    override fun <T, D> mapData(data: T, block: (T, TransformRepository.Mapper) -> D): LiveData<D> {
        return MediatorLiveData<D>().also { mediator ->
            mediator.addSource(allPostsLiveData) {
                mediator.value = block(data, createMapper(posts = it))
            }
            mediator.addSource(allUsersLiveData) {
                mediator.value = block(data, createMapper(users = it))
            }
            mediator.addSource(allRadiosLiveData) {
                mediator.value = block(data, createMapper(radios = it))
            }
            mediator.addSource(networkChannelsLiveData) {
                mediator.value = block(data, createMapper(channels = it))
            }
            mediator.addSource(playerLiveData) {
                mediator.value = block(data, createMapper(player = it))
            }
            mediator.addSource(allDownloadsLiveData) {
                mediator.value = block(data, createMapper(downloads = it))
            }
        }.distinctUntilChanged()
    }

    override fun <T, D> mapLiveData(liveData: LiveData<T>, block: (T, TransformRepository.Mapper) -> D): LiveData<D> {
        // Each new value from liveData discards the previous mediator and builds a fresh one
        // through mapData, so results always belong to the newest input.
        return liveData.switchMap { mapData(it, block) }
    }
}
