/*
 * Turns the app's account, settings, library, post, user and radio repositories into LiveData of
 * car-screen models (AutoPosts, AutoUsers, AutoRadios, channels and categories). Most async
 * getters set query arguments, usually the manifest network id, on a libraryRepository source,
 * load it as LiveData of id lists, and resolve those ids through transformRepository into models.
 * While the service is connected, a main-looper handler refreshes latest posts and radios every
 * UPDATE_PERIOD, and a network-available signal triggers that refresh at once. onServiceConnected
 * starts the cycle, onServiceDisconnected stops it, and destroy detaches the network observer and
 * any queued refresh.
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
import com.veldevex.bullhorn.domain.auto.model.AutoPosts
import com.veldevex.bullhorn.domain.auto.model.AutoRadios
import com.veldevex.bullhorn.domain.auto.model.AutoUsers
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
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData

class AutoRepositoryImpl(
    application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val settingsRepository: SettingsRepository,
    // Repositories
    private val libraryRepository: LibraryRepository,
    private val userRepository: UserRepository,
    private val postRepository: PostRepository,
    private val radioRepository: RadioRepository,
    // additional
    private val transformRepository: TransformRepository
) : AutoRepository {

    /**
     * Falls back to an empty string when the manifest gives no id, and that value is still sent as
     * the "network" argument by every network-scoped getter.
     */
    private val networkId: String = ManifestMetaData.getNetworkId(application.context)
        ?: ""

    /**
     * Bound to the main looper, so updateRunnable always runs on the main thread whatever thread
     * schedules it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val networkLiveData = NetworkStatusLiveData(application.context)
    /**
     * Only NetworkStatus.Available starts a refresh, and callUpdates ignores even that unless the
     * service is currently connected.
     */
    private val networkObserver = Observer<NetworkStatus> {
        if (it is NetworkStatus.Available) {
            callUpdates()
        }
    }
    // /////////////////////////////////////////////////////////////////////////
    // Lifecycle
    // /////////////////////////////////////////////////////////////////////////
    init {
        // observeForever has no lifecycle owner, so the observer stays registered until destroy
        // removes it.
        networkLiveData.observeForever(networkObserver)
    }

    override fun onServiceConnected() {
        // The first timed refresh comes one UPDATE_PERIOD after connecting, not immediately.
        scheduleUpdates()
        Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.CarplayConnect)
    }

    override fun onServiceDisconnected() {
        resetUpdates()
        Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.CarplayDisconnect)
    }

    override fun destroy() {
        networkLiveData.removeObserver(networkObserver)
        handler.removeCallbacks(updateRunnable)
    }

    // /////////////////////////////////////////////////////////////////////////
    // Updates
    // /////////////////////////////////////////////////////////////////////////
    private val updateRunnable: Runnable = Runnable {
        // Uses the listeners last stored by getLatestPosts and getRadio (still null if those were
        // never called), then reposts itself, so refreshes repeat until resetUpdates or destroy
        // removes the callback.
        libraryRepository.latestPosts.refresh(latestPostsRefreshListener)
        libraryRepository.radios.refresh(radioRefreshListener)
        scheduleUpdates()
    }
    /**
     * Each call to getLatestPosts or getRadio replaces the stored listener, so timed refreshes
     * notify whichever screen loaded most recently.
     */
    private var latestPostsRefreshListener: LibraryRefreshListener? = null
    private var radioRefreshListener: LibraryRefreshListener? = null

    /**
     * True only between onServiceConnected and onServiceDisconnected; it gates network-triggered
     * refreshes.
     */
    private var areUpdatesEnabled = false

    private fun scheduleUpdates() {
        areUpdatesEnabled = true
        // Removing any queued copy first keeps at most one refresh pending, so repeated connects
        // or reschedules never stack timers.
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, UPDATE_PERIOD)
    }

    private fun resetUpdates() {
        areUpdatesEnabled = false
        handler.removeCallbacks(updateRunnable)
    }

    /**
     * Runs the refresh now instead of waiting; removing the queued callback avoids a second
     * refresh, and because the runnable reschedules itself the next one is a full period later,
     * e.g. network returns 30 s after a refresh, so it refreshes now and again two minutes from
     * now.
     */
    private fun callUpdates() {
        if (areUpdatesEnabled) {
            handler.removeCallbacks(updateRunnable)
            updateRunnable.run()
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Synchronous data
    // /////////////////////////////////////////////////////////////////////////
    override fun isLoggedLiveData(): LiveData<Boolean> {
        // A null user or an anonymous user counts as logged out; distinctUntilChanged suppresses
        // repeats, so switching between two signed-in accounts emits nothing new.
        return accountRepository.currentUserLiveData.map { it != null && !it.isAnonymous }
            .distinctUntilChanged()
    }

    override fun devSettingsLiveData(): LiveData<DevSettings> {
        return settingsRepository.devSettingsLiveData
    }

    override fun findPostById(postId: String): Post? {
        // Null when the post is unknown; otherwise returns a copy whose downloadInfo is built from
        // the downloads entry for the same id, which may be absent.
        return postRepository.getPost(postId)?.let { post ->
            val download = libraryRepository.downloads.findDownload(postId)
            post.copy(downloadInfo = PostDownloadInfo.create(postId, download))
        }
    }

    override fun findRadioById(radioId: String): Radio? {
        return radioRepository.getRadio(radioId)
    }

    override fun findNetworkChannelById(channelId: String): UserNetworkChannel? {
        return userRepository.getNetworkChannel(channelId)
    }

    // /////////////////////////////////////////////////////////////////////////
    // Asynchronous LiveData
    // /////////////////////////////////////////////////////////////////////////
    override suspend fun getLatestPosts(refreshListener: LibraryRefreshListener): LiveData<AutoPosts> {
        // Kept so the periodic refresh in updateRunnable reports to this listener too.
        latestPostsRefreshListener = refreshListener
        // setArg runs inside apply before loadAndGetLiveData, so the load already uses this
        // network id.
        val liveData = libraryRepository
            .latestPosts.apply { setArg("network", networkId) }
            .loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getFeaturedPosts(refreshListener: LibraryRefreshListener): LiveData<AutoPosts> {
        val liveData = libraryRepository
            .featuredPosts.apply { setArg("network", networkId) }
            .loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getFeaturedUsers(refreshListener: LibraryRefreshListener): LiveData<AutoUsers> {
        val liveData = libraryRepository
            .featuredUsers.apply { setArg("network", networkId) }
            .loadAndGetLiveData(refreshListener = refreshListener)
        return mapUsersLiveData(liveData)
    }

    override suspend fun getFollowedUsers(refreshListener: LibraryRefreshListener): LiveData<AutoUsers> {
        // Followed users and favorite posts are loaded without a network argument.
        val liveData = libraryRepository
            .followedUsers.loadAndGetLiveData(refreshListener = refreshListener)
        return mapUsersLiveData(liveData)
    }

    override suspend fun getFavoritesPosts(refreshListener: LibraryRefreshListener): LiveData<AutoPosts> {
        val liveData = libraryRepository
            .favoritePosts.loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getUserPosts(userId: String, refreshListener: LibraryRefreshListener): LiveData<AutoPosts> {
        // Scoped by the "user" argument rather than by network.
        val liveData = libraryRepository
            .userPosts.apply { setArg("user", userId) }
            .loadAndGetLiveData(refreshListener = refreshListener)
        return mapPostsLiveData(liveData)
    }

    override suspend fun getRadio(refreshListener: LibraryRefreshListener): LiveData<AutoRadios> {
        radioRefreshListener = refreshListener
        val liveData = libraryRepository
            .radios.apply { setArg("network", networkId) }
            .loadAndGetLiveData(refreshListener = refreshListener)
        return mapRadioLiveData(liveData)
    }

    override suspend fun getSearchPosts(query: String?): LiveData<AutoPosts> {
        // The query is passed through as given, including null, alongside the network id.
        val liveData = libraryRepository
            .searchPosts.apply { setArgs(mutableMapOf("network" to networkId, "query" to query)) }
            .loadAndGetLiveData()
        return mapPostsLiveData(liveData)
    }

    override suspend fun getSearchUsers(query: String?): LiveData<AutoUsers> {
        val liveData = libraryRepository
            .searchUsers.apply { setArgs(mutableMapOf("network" to networkId, "query" to query)) }
            .loadAndGetLiveData()
        return mapUsersLiveData(liveData)
    }

    override suspend fun getDownloads(downloadCategory: DownloadCategory, sortType: DownloadSortType): LiveData<AutoPosts> {
        // Each emitted download list becomes its list of post ids, and a null list stays null,
        // before the ids are resolved like any other post list.
        val downloads = libraryRepository.downloads.getLiveData(downloadCategory, sortType)
        val liveData = downloads.map { it?.map { download -> download.postId } }
        return mapPostsLiveData(liveData as LiveData<List<String>>)
    }

    override suspend fun getAllUsers(): LiveData<AutoUsers> {
        // Loads with false and no refresh listener, unlike the listener-based getters above.
        val liveData = libraryRepository
            .allUsers.apply { setArg("network", networkId) }
            .loadAndGetLiveData(false)
        return mapUsersLiveData(liveData)
    }

    override suspend fun getNetworkChannels(): LiveData<List<UserNetworkChannel>> {
        val liveData = libraryRepository
            .networkChannels.apply { setArg("network", networkId) }
            .loadAndGetLiveData(false)
        return mapChannelsLiveData(liveData)
    }

    /**
     * Categories are returned as loaded, with no id-to-model mapping step.
     */
    override suspend fun getCategories(): LiveData<List<UserCategory>> {
        return libraryRepository
            .categories.apply { setArg("network", networkId) }
            .loadAndGetLiveData(false)
    }

    override suspend fun getCategoryUsers(categoryId: String, refreshListener: LibraryRefreshListener): LiveData<AutoUsers> {
        // Network and category ids go straight to loadAndGetLiveData as arguments instead of
        // through setArg.
        val liveData = libraryRepository
            .categoryUsers.loadAndGetLiveData(networkId, categoryId, refreshListener = refreshListener)
        return mapUsersLiveData(liveData)
    }

    // /////////////////////////////////////////////////////////////////////////
    // Map
    // /////////////////////////////////////////////////////////////////////////
    private fun mapPostsLiveData(liveData: LiveData<List<String>>): LiveData<AutoPosts> {
        // A null id list maps to null; otherwise each id is resolved and those with no post are
        // dropped, e.g. ids [a, b, c] with b unknown yield AutoPosts of two items.
        return transformRepository.mapLiveData(liveData) { it, transformRepository ->
            if (it != null) {
                AutoPosts(
                    it.mapNotNull {
                        transformRepository.getPost(it)?.toAuto()
                    }
                )
            } else {
                null
            }
        } as LiveData<AutoPosts>
    }

    private fun mapUsersLiveData(liveData: LiveData<List<String>>): LiveData<AutoUsers> {
        // Same rule as for posts: unknown user ids are skipped and a null list stays null.
        return transformRepository.mapLiveData(liveData) { it, transformRepository ->
            if (it != null) {
                AutoUsers(
                    it.mapNotNull {
                        transformRepository.getUser(it)?.toAuto()
                    }
                )
            } else {
                null
            }
        } as LiveData<AutoUsers>
    }

    private fun mapRadioLiveData(liveData: LiveData<List<String>>): LiveData<AutoRadios> {
        // Radio ids that transformRepository cannot resolve are left out of AutoRadios.
        return transformRepository.mapLiveData(liveData) { it, transformRepository ->
            if (it != null) {
                AutoRadios(
                    it.mapNotNull {
                        transformRepository.getRadio(it)?.toAuto()
                    }
                )
            } else {
                null
            }
        } as LiveData<AutoRadios>
    }

    private fun mapChannelsLiveData(liveData: LiveData<List<String>>): LiveData<List<UserNetworkChannel>> {
        return transformRepository.mapLiveData(liveData) { it, transformRepository ->
            if (it != null) {
                // Channels are returned as a plain list, not wrapped in an Auto model, and
                // unresolved ids are dropped.
                it.mapNotNull {
                    transformRepository.getNetworkChannel(it)
                }
            } else {
                null
            }
        } as LiveData<List<UserNetworkChannel>>
    }

    companion object {
        /**
         * 2 * 60 * 1000 = 120000 ms, so timed refreshes of latest posts and radios run every two
         * minutes.
         */
        const val UPDATE_PERIOD: Long = 2 * 60 * 1000
    }
}
