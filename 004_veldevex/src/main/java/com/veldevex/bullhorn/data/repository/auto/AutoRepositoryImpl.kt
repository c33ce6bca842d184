/*
 * Turns the app's library, post, radio, account and settings repositories into LiveData lists of
 * car-display models (AutoPost, AutoUser, AutoRadio). Most loaders set a "network", "user" or
 * "query" argument on a library source and load it as LiveData of id lists. Those ids are then
 * resolved through transformRepository and converted with toAuto. While a service is connected, a
 * main-looper Handler reruns updateRunnable every five minutes to refresh latest posts and radios.
 * A network-available event forces an early refresh only while that cycle is enabled, and destroy
 * detaches both the network observer and any pending refresh.
 */
package com.veldevex.bullhorn.data.repository.auto

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.mapper.toAuto
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.library.LibraryRefreshListener
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDownloadInfo
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData

class AutoRepositoryImpl (
    application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val settingsRepository: SettingsRepository,
    private val libraryRepository: LibraryRepository,
    private val postRepository: PostRepository,
    private val radioRepository: RadioRepository,
    private val transformRepository: TransformRepository
) : AutoRepository {

    companion object {
        /**
         * Refresh period in milliseconds: 5 * 60 * 1000 = 300000, so five minutes between
         * scheduled refreshes.
         */
        const val UPDATE_PERIOD = 5 * 60 * 1000L
    }

    /**
     * Read once at construction and passed as the "network" argument to most library queries
     * below.
     */
    private val networkId = ManifestMetaData.getNetworkId(application.context) ?: ""

    /**
     * Bound to the main looper, so scheduled refreshes run on the UI thread; removeCallbacks works
     * only because the same updateRunnable instance is always posted.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val networkLiveData: NetworkStatusLiveData =
        NetworkStatusLiveData(application.context)
    /**
     * Only the Available status matters here; callUpdates itself does nothing unless a service is
     * connected.
     */
    private val networkObserver: Observer<NetworkStatus> = Observer { status ->
        if (status is NetworkStatus.Available) {
            callUpdates()
        }
    }

    init {
        // observeForever has no lifecycle owner, so the observer stays registered until destroy
        // removes it.
        networkLiveData.observeForever(networkObserver)
    }

    /**
     * Kept from the last getLatestPosts call so periodic refreshes report to that listener; stays
     * null until then.
     */
    private var latestPostsRefreshListener: LibraryRefreshListener? = null
    /**
     * Kept from the last getRadio call for the same reason.
     */
    private var radioRefreshListener: LibraryRefreshListener? = null

    /**
     * True from onServiceConnected until onServiceDisconnected; gates network-triggered refreshes.
     */
    private var areUpdatesEnabled = false

    /**
     * Starts the periodic cycle; the first refresh comes after UPDATE_PERIOD, not immediately.
     */
    override fun onServiceConnected() {
        scheduleUpdates()
        Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.CarplayConnect)
    }

    override fun onServiceDisconnected() {
        // Clears the flag before removing the pending refresh, so a later network event cannot
        // restart the cycle.
        resetUpdates()
        Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.CarplayDisconnect)
    }

    override fun destroy() {
        networkLiveData.removeObserver(networkObserver)
        // Removes any pending refresh; the flag is left untouched.
        handler.removeCallbacks(updateRunnable)
    }

    private fun scheduleUpdates() {
        areUpdatesEnabled = true
        // Removing first keeps at most one refresh queued, so repeated calls restart the
        // five-minute wait instead of adding extra refreshes.
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, UPDATE_PERIOD)
    }

    private fun resetUpdates() {
        areUpdatesEnabled = false
        handler.removeCallbacks(updateRunnable)
    }

    private fun callUpdates() {
        if (areUpdatesEnabled) {
            // Running the runnable directly reschedules it, so after a network recovery the next
            // periodic refresh comes five minutes later.
            handler.removeCallbacks(updateRunnable)
            updateRunnable.run()
        }
    }

    // Refreshes latest posts and radios, then schedules the next refresh
    private val updateRunnable = Runnable {
        // The listener may still be null if the matching loader was never called.
        libraryRepository.getLatestPosts().refresh(latestPostsRefreshListener)
        libraryRepository.getRadios().refresh(radioRefreshListener)
        // Rescheduling from inside the runnable keeps the cycle going until resetUpdates or
        // destroy removes it.
        scheduleUpdates()
    }

    /**
     * Emits true only for a non-null, non-anonymous user. distinctUntilChanged drops repeats, so
     * switching between two signed-in users emits nothing new.
     */
    override fun isLoggedLiveData(): LiveData<Boolean> {
        return accountRepository.getCurrentUserLiveData().map { user ->
            user != null && !user.isAnonymous
        }.distinctUntilChanged()
    }

    override fun devSettingsLiveData(): LiveData<DevSettings> {
        return settingsRepository.getDevSettingsLiveData()
    }

    /**
     * Returns null when the post is unknown; otherwise returns a copy that carries the download
     * state found for the same id.
     */
    override fun findPostById(postId: String): Post? {
        val post = postRepository.getPost(postId)
        return post?.let {
            val download = libraryRepository.getDownloads().findDownload(postId)
            it.copy(postDownloadInfo = PostDownloadInfo.create(postId, download))
        }
    }

    override fun findRadioById(radioId: String): Radio? {
        return radioRepository.getRadio(radioId)
    }

    override suspend fun getLatestPosts(
        refreshListener: LibraryRefreshListener
    ): LiveData<List<AutoPost>> {
        // Stored so updateRunnable can refresh this source with the same listener.
        latestPostsRefreshListener = refreshListener
        val liveData = libraryRepository.getLatestPosts().apply {
            setArg("network", networkId)
        }.loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getFeaturedPosts(
        refreshListener: LibraryRefreshListener
    ): LiveData<List<AutoPost>> {
        val liveData = libraryRepository.getFeaturedPosts().apply {
            setArg("network", networkId)
        }.loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getFeaturedUsers(
        refreshListener: LibraryRefreshListener
    ): LiveData<List<AutoUser>> {
        val liveData = libraryRepository.getFeaturedUsers().apply {
            setArg("network", networkId)
        }.loadAndGetLiveData(refreshListener = refreshListener)
        return mapUsersLiveData(liveData)
    }

    /**
     * Unlike the featured loaders, sets no network argument.
     */
    override suspend fun getFollowedUsers(
        refreshListener: LibraryRefreshListener
    ): LiveData<List<AutoUser>> {
        val liveData = libraryRepository.getFollowedUsers()
            .loadAndGetLiveData(refreshListener = refreshListener)
        return mapUsersLiveData(liveData)
    }

    /**
     * Also sets no network argument.
     */
    override suspend fun getFavoritesPosts(
        refreshListener: LibraryRefreshListener
    ): LiveData<List<AutoPost>> {
        val liveData = libraryRepository.getFavoritePosts()
            .loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getUserPosts(
        userId: String,
        refreshListener: LibraryRefreshListener
    ): LiveData<List<AutoPost>> {
        val liveData = libraryRepository.getUserPosts().apply {
            // Filters by the given user id instead of the network.
            setArg("user", userId)
        }.loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getRadio(
        refreshListener: LibraryRefreshListener
    ): LiveData<List<AutoRadio>> {
        // Stored for periodic refreshes, like latestPostsRefreshListener.
        radioRefreshListener = refreshListener
        val liveData = libraryRepository.getRadios().apply {
            setArg("network", networkId)
        }.loadAndGetLiveData(refreshListener = refreshListener)
        return mapRadioLiveData(liveData)
    }

    /**
     * A null query is placed in the argument map unchanged; no refresh listener is attached.
     */
    override suspend fun getSearchPosts(query: String?): LiveData<List<AutoPost>> {
        val liveData = libraryRepository.getSearchPosts().apply {
            setArgs(mutableMapOf(
                "network" to networkId,
                "query" to query
            ))
        }.loadAndGetLiveData()
        return mapPostsLiveData(liveData)
    }

    /**
     * Same argument handling as getSearchPosts, resolved as users instead.
     */
    override suspend fun getSearchUsers(query: String?): LiveData<List<AutoUser>> {
        val liveData = libraryRepository.getSearchUsers().apply {
            setArgs(mutableMapOf(
                "network" to networkId,
                "query" to query
            ))
        }.loadAndGetLiveData()
        return mapUsersLiveData(liveData)
    }

    override suspend fun getDownloads(
        downloadCategory: DownloadCategory,
        sortType: DownloadSortType
    ): LiveData<List<AutoPost>> {
        // Each download entry is reduced to its postId, and a null list stays null. The ids then
        // go through the same resolution as the other post lists.
        val liveData = libraryRepository.getDownloads().getLiveData(downloadCategory, sortType)
            .map { it?.map { it.postId } }
        return mapPostsLiveData(liveData)
    }

    /**
     * Loaded without a refresh listener.
     */
    override suspend fun getAllUsers(): LiveData<List<AutoUser>> {
        val liveData = libraryRepository.getAllUsers()
            .apply { setArg("network", networkId) }
            .loadAndGetLiveData(false)
        return mapUsersLiveData(liveData)
    }

    /**
     * Categories are returned as-is, with no toAuto conversion.
     */
    override suspend fun getAllCategories(): LiveData<List<UserCategory>> {
        return libraryRepository.getNetworkChannels()
            .apply { setArg("network", networkId) }
            .getAllCategoriesLiveData()
    }

    private fun mapPostsLiveData(liveData: LiveData<List<String>>): LiveData<List<AutoPost>> {
        // mapNotNull drops ids whose post cannot be resolved and keeps the order of the rest. For
        // example, ids [a, b, c] with b missing yield two posts, for a and c. A null list yields
        // null.
        return transformRepository.mapLiveData(liveData) { data, mapper ->
            data?.mapNotNull { postId ->
                mapper.getPost(postId)?.let { post ->
                    post.toAuto()
                }
            }
        }
    }

    private fun mapUsersLiveData(liveData: LiveData<List<String>>): LiveData<List<AutoUser>> {
        // Same resolution for users: unresolved ids are skipped and the order is kept.
        return transformRepository.mapLiveData(liveData) { data, mapper ->
            data?.mapNotNull { userId ->
                mapper.getUser(userId)?.let { user ->
                    user.toAuto()
                }
            }
        }
    }

    private fun mapRadioLiveData(liveData: LiveData<List<String>>): LiveData<List<AutoRadio>> {
        // Same resolution for radios, through mapper.getRadio.
        return transformRepository.mapLiveData(liveData) { data, mapper ->
            data?.mapNotNull { radioId ->
                mapper.getRadio(radioId)?.let { radio ->
                    radio.toAuto()
                }
            }
        }
    }
}
