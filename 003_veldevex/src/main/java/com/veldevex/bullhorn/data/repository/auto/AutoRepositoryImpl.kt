/*
 * Turns library data into Auto models and keeps two post lists fresh while a service is connected.
 * Each getter sets arguments such as the network id, a user id or a search query on a library
 * source, loads it, and converts the resulting id list into Auto models through the transform
 * repository. onServiceConnected starts a main-thread handler loop that refreshes live and latest
 * posts every UPDATE_PERIOD. onServiceDisconnected stops it, and the areUpdatesEnabled flag keeps
 * the loop from posting itself again afterwards.
 */
package com.veldevex.bullhorn.data.repository.auto

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.mapper.toAuto
import com.veldevex.bullhorn.domain.auto.model.AutoNetworkChannel
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

class AutoRepositoryImpl(
        application: BullhornApplication,
        private val libraryRepository: LibraryRepository,
        private val transformRepository: TransformRepository
) : AutoRepository {

    /**
     * A missing manifest value becomes an empty string rather than null, and that string is still
     * passed as the "network" argument.
     */
    private val networkId: String = ManifestMetaData.getNetworkId(application.context).orEmpty()
    /**
     * Bound to the main looper, so updateRunnable always runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Refreshes live and latest posts, then schedules the next run
    private val updateRunnable: Runnable = Runnable {
        libraryRepository.livePosts.refresh()
        libraryRepository.latestPosts.refresh()
        // Rescheduling from inside the runnable turns one delayed post into a repeating loop, and
        // the flag check in startPeriodicUpdates is what ends it.
        startPeriodicUpdates()
    }
    /**
     * Only the connect and disconnect callbacks change this flag, so it records whether the loop
     * may post itself again.
     */
    private var areUpdatesEnabled = false

    override fun onServiceConnected() {
        scheduleUpdates()
    }

    override fun onServiceDisconnected() {
        resetUpdates()
    }

    /**
     * The flag must be set before posting, because startPeriodicUpdates posts nothing while it is
     * false.
     */
    private fun scheduleUpdates() {
        areUpdatesEnabled = true
        startPeriodicUpdates()
    }

    /**
     * This only posts with a delay, so the first refresh happens one full period after connecting,
     * not right away.
     */
    private fun startPeriodicUpdates() {
        if (areUpdatesEnabled) {
            handler.postDelayed(updateRunnable, UPDATE_PERIOD)
        }
    }

    private fun resetUpdates() {
        areUpdatesEnabled = false
        // This drops any pending post. If the runnable is already running, its own call to
        // startPeriodicUpdates finds the flag false and does not post again.
        handler.removeCallbacks(updateRunnable)
    }

    override suspend fun getLivePosts(): LiveData<List<AutoPost>> {
        // apply sets the argument on the shared source before loading, so the load uses the
        // current network id.
        val idsLiveData = libraryRepository.livePosts.apply {
            setArg("network", networkId)
        }.loadAndGetLiveData()
        return mapPostsLiveData(idsLiveData)
    }

    override suspend fun getLatestPosts(): LiveData<List<AutoPost>> {
        val idsLiveData = libraryRepository.latestPosts.apply {
            setArg("network", networkId)
        }.loadAndGetLiveData()
        return mapPostsLiveData(idsLiveData)
    }

    override suspend fun getFeaturedPosts(): LiveData<List<AutoPost>> {
        val idsLiveData = libraryRepository.featuredPosts.apply {
            setArg("network", networkId)
        }.loadAndGetLiveData()
        return mapPostsLiveData(idsLiveData)
    }

    override suspend fun getFeaturedUsers(): LiveData<List<AutoUser>> {
        val idsLiveData = libraryRepository.featuredUsers.apply {
            setArg("network", networkId)
        }.loadAndGetLiveData()
        return mapUsersLiveData(idsLiveData)
    }

    /**
     * Followed users and favorites get no network argument, unlike the other lists.
     */
    override suspend fun getFollowedUsers(): LiveData<List<AutoUser>> {
        val idsLiveData = libraryRepository.followedUsers.loadAndGetLiveData()
        return mapUsersLiveData(idsLiveData)
    }

    override suspend fun getFavoritesPosts(): LiveData<List<AutoPost>> {
        val idsLiveData = libraryRepository.favoritePosts.loadAndGetLiveData()
        return mapPostsLiveData(idsLiveData)
    }

    override suspend fun getUserPosts(userId: String): LiveData<List<AutoPost>> {
        val idsLiveData = libraryRepository.userPosts.apply {
            setArg("user", userId)
        }.loadAndGetLiveData()
        return mapPostsLiveData(idsLiveData)
    }

    override suspend fun getRadio(): LiveData<List<AutoRadio>> {
        val idsLiveData = libraryRepository.radios.apply {
            setArg("network", networkId)
        }.loadAndGetLiveData()
        return mapRadioLiveData(idsLiveData)
    }

    override suspend fun getSearchPosts(query: String?): LiveData<List<AutoPost>> {
        val idsLiveData = libraryRepository.searchPosts.apply {
            // The query may be null, and it is passed into the argument map as is.
            setArgs(mutableMapOf("network" to networkId, "query" to query))
        }.loadAndGetLiveData()
        return mapPostsLiveData(idsLiveData)
    }

    override suspend fun getSearchUsers(query: String?): LiveData<List<AutoUser>> {
        val idsLiveData = libraryRepository.searchUsers.apply {
            setArgs(mutableMapOf("network" to networkId, "query" to query))
        }.loadAndGetLiveData()
        return mapUsersLiveData(idsLiveData)
    }

    override suspend fun getDownloads(): LiveData<List<AutoPost>> {
        // Downloads come straight from getLiveData with a fixed category and sort order, with no
        // load step.
        val liveData = libraryRepository.downloads.getLiveData(DownloadCategory.Manual, DownloadSortType.DownloadTime)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getAllUsers(): LiveData<List<AutoUser>> {
        val idsLiveData = libraryRepository.allUsers.apply {
            setArg("network", networkId)
        }.loadAndGetLiveData(false)
        return mapUsersLiveData(idsLiveData)
    }

    override suspend fun getNetworkChannels(): LiveData<List<AutoNetworkChannel>> {
        val idsLiveData = libraryRepository.networkChannels.apply {
            setArg("network", networkId)
        }.loadAndGetLiveData(false)
        return mapNetworkChannels(idsLiveData)
    }

    /**
     * Runs synchronously and returns null when the channel lookup finds nothing.
     */
    override fun getNetworkChannel(channelId: String): AutoNetworkChannel? {
        val channel = libraryRepository.networkChannels.getNetworkChannel(channelId)
        return channel?.toAuto()
    }

    /**
     * A null list maps to an empty list, and ids the transform cannot resolve are dropped. For
     * example, ids [a, b, c] where b resolves to null yield two posts.
     */
    private fun mapPostsLiveData(liveData: LiveData<List<String>>): LiveData<List<AutoPost>> {
        return transformRepository.mapLiveData(liveData) { list, transform ->
            list.orEmpty().mapNotNull { id -> transform.getPost(id)?.toAuto() }
        }
    }

    private fun mapUsersLiveData(liveData: LiveData<List<String>>): LiveData<List<AutoUser>> {
        return transformRepository.mapLiveData(liveData) { list, transform ->
            list.orEmpty().mapNotNull { id -> transform.getUser(id)?.toAuto() }
        }
    }

    private fun mapRadioLiveData(liveData: LiveData<List<String>>): LiveData<List<AutoRadio>> {
        return transformRepository.mapLiveData(liveData) { list, transform ->
            list.orEmpty().mapNotNull { id -> transform.getRadio(id)?.toAuto() }
        }
    }

    /**
     * Channels arrive as objects rather than ids, so a plain LiveData map converts them one by
     * one, and a null list yields an empty list.
     */
    private fun mapNetworkChannels(liveData: LiveData<List<UserNetworkChannel>>): LiveData<List<AutoNetworkChannel>> {
        return liveData.map { list ->
            mutableListOf<AutoNetworkChannel>().apply {
                list?.forEach { channel ->
                    add(channel.toAuto())
                }
            }
        }
    }

    companion object {
        /**
         * 5 × 60 × 1000 = 300000 milliseconds, which is five minutes between refreshes.
         */
        const val UPDATE_PERIOD = 5 * 60 * 1000L
    }
}
