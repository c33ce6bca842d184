/*
 * Builds the data behind a network feed screen: lists of post and user ids from the library
 * repository are combined into FeedData, and transformRepository maps them into header and story
 * UI objects. The starting value comes from each list's currentValue, later loads call load() on
 * the lists, and the flag decides which lists are fetched again. stateUiLiveData follows the
 * mapped data and, on the first emission that carries channels, picks a network channel and saves
 * it. The init block registers that source before calling initialLoad.
 */
package com.veldevex.bullhorn.ui.fragment.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenViewModel
import kotlinx.coroutines.launch

/**
 * Live and scheduled lists are requested with liveNetworkId; every other network-scoped list uses
 * networkId; with loadLives false, both live lists stay empty.
 */
class FeedViewModel(
    private val networkId: String,
    private val liveNetworkId: String,
    private val loadLives: Boolean,
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
) : DataScreenViewModel(appRepository) {

    /**
     * Stays null until a channel is picked, and the source in init treats null as "no channel
     * picked yet".
     */
    private val _networkChannelLiveData = MutableLiveData<UserNetworkChannel?>(null)
    val networkChannelLiveData: LiveData<UserNetworkChannel?> = _networkChannelLiveData

    private val _haveNotificationsLiveData = MutableLiveData(false)
    val haveNotificationsLiveData: LiveData<Boolean> = _haveNotificationsLiveData

    /**
     * Starts from cached values, so the screen can show content before the first load finishes;
     * null when any required list has no cached value.
     */
    override val dataLiveData: MutableLiveData<FeedData?> = MutableLiveData<FeedData?>(getInitValue())

    /**
     * Runs again on each dataLiveData change; a null FeedData maps to null UI data rather than an
     * empty feed.
     */
    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        if (repData == null) return@mapLiveData null

        // Radio is optional: radioId is the first id of the radios list, so an empty list gives a
        // null radio.
        val radio = repData.radioId?.let { radioId -> mapper.getRadio(radioId) }
        val liveNowItems = mapper.getPosts(repData.liveNowPostIds)
        // Keeps only live streams whose status is still scheduled, so posts that went live or
        // ended drop out even when the id list is stale.
        val scheduledItems = mapper.getPosts(repData.scheduledPostIds).filter { it.isLiveStream && it.liveStatus.isScheduled }
        val userItems = mapper.getUsers(repData.followedUserIds)
        val featuredItems = mapper.getPosts(repData.featuredPostIds)
        val moreItems = mapper.getUsers(repData.featuredUserIds)
        val header = FeedHeader(
            radio = radio,
            liveNowPosts = liveNowItems,
            scheduledPosts = scheduledItems,
            followedUsers = userItems,
            featuredPosts = featuredItems,
            featuredUsers = moreItems,
            networkChannels = repData.networkChannels,
        )
        val stories = mapper.getUsers(repData.allUserIds)
        val itemsUi = FeedItems(
            stories = stories,
        )
        FeedDataUi(
            header = header,
            items = itemsUi,
        )
    }

    /**
     * Created with a non-null FeedUi, which the !! in the source below relies on.
     */
    override val stateUiLiveData = MediatorLiveData(
        FeedUi(
            baseData = dataUiLiveData.value,
        )
    )

    init {
        stateUiLiveData.addSource(dataUiLiveData) { baseData ->
            stateUiLiveData.value = stateUiLiveData.value!!.copy(baseData = baseData)

            // The channel is chosen once; later emissions and updateNetworkChannel own it
            // afterwards.
            if (_networkChannelLiveData.value == null) {
                //First load set default network channel
                val channels = baseData?.header?.networkChannels
                if (channels != null) {
                    val savedChannelId = libraryRepository.getSavedNetworkChannel(networkId = networkId)
                    val channel = if (savedChannelId == null) {
                        channels.firstOrNull()
                    } else {
                        // Example: saved "b" with channels [a, b] picks b; saved "z" falls back to
                        // a; an empty list picks nothing and leaves the value null, so the next
                        // emission tries again.
                        channels.firstOrNull { it.id == savedChannelId } ?: channels.firstOrNull()
                    }
                    if (channel != null) {
                        _networkChannelLiveData.value = channel
                        // Saves even a fallback choice, so a saved id that is no longer in the
                        // list is replaced.
                        libraryRepository.saveNetworkChannel(networkId = networkId, channelId = channel.id)
                    }
                }
            }
        }
        // Called after addSource so the first loaded data already reaches the channel selection.
        initialLoad()
    }

    /**
     * The "network" argument is set on each list before its currentValue is read, so the cached
     * value is the one for that network.
     */
    private fun getInitValue(): FeedData? {
        val liveNowPostIds = if(loadLives) {
            libraryRepository.livePosts.also {
                it.setArg("network", liveNetworkId)
            }.currentValue ?: return null
        }  else emptyList()
        val scheduledPostIds = if(loadLives) {
            libraryRepository.scheduledPosts.also {
                it.setArg("network", liveNetworkId)
            }.currentValue ?: return null
        }  else emptyList()
        val userItemIds = libraryRepository.followedUsers.currentValue ?: return null
        val featuredItemIds = libraryRepository.featuredPosts.also {
            it.setArg("network", networkId)
        }.currentValue ?: return null
        val moreItemIds = libraryRepository.featuredUsers.also {
            it.setArg("network", networkId)
        }.currentValue ?: return null
        // Unlike the other lists, a missing radios value does not abort; it just leaves radioId
        // null.
        val radioId = libraryRepository.radios.also {
            it.setArg("network", networkId)
        }.currentValue?.firstOrNull()
        val networkChannels = libraryRepository.networkChannels.also {
            it.setArg("network", networkId)
        }.currentValue ?: return null
        val allUserIds = libraryRepository.allUsers.also {
            it.setArg("network", networkId)
        }.currentValue ?: return null

        return FeedData(
            liveNowPostIds = liveNowPostIds,
            scheduledPostIds = scheduledPostIds,
            followedUserIds = userItemIds,
            featuredPostIds = featuredItemIds,
            featuredUserIds = moreItemIds,
            radioId = radioId,
            networkChannels = networkChannels,
            allUserIds = allUserIds,
        )
    }

    /**
     * Every load refreshes the notification badge alongside the data.
     */
    override fun beforeLoad(flag: Int) {
        refreshNotificationsStatus()
    }

    // Flag 3 reuses the current featured content; flags 1 and 3 reuse the current channels and users
    override suspend fun loadData(flag: Int, curValue: FeedData?): Result<FeedData> {
        // Any exception, including a failed Result unwrapped by getOrThrow, is turned into
        // Result.failure, so one failing list fails the whole load and no partial FeedData is
        // produced.
        return try {
            val liveNowPostIds = if (loadLives) {
                libraryRepository.livePosts.also { posts ->
                    posts.setArg("network", liveNetworkId)
                }.load().getOrThrow()
            } else {
                emptyList()
            }
            val scheduledPostIds = if (loadLives) {
                libraryRepository.scheduledPosts.also { posts ->
                    posts.setArg("network", liveNetworkId)
                }.load().getOrThrow()
            } else {
                emptyList()
            }
            val userItemIds = libraryRepository.followedUsers.load().getOrThrow()

            // With flag 3 and no current value, the featured lists fall back to empty rather than
            // being loaded.
            val featuredItemIds = if (flag == 3) {
                curValue?.featuredPostIds ?: emptyList()
            } else {
                libraryRepository.featuredPosts.also { posts ->
                    posts.setArg("network", networkId)
                }.load().getOrThrow()
            }
            val moreItemIds = if (flag == 3) {
                curValue?.featuredUserIds ?: emptyList()
            } else {
                libraryRepository.featuredUsers.also { users ->
                    users.setArg("network", networkId)
                }.load().getOrThrow()
            }
            val radioId = libraryRepository.radios.also {
                it.setArg("network", networkId)
            }.load().getOrThrow().firstOrNull()
            // Flags 1 and 3 keep the current channels and users; other flags load both again.
            val networkChannels = if (flag == 1 || flag == 3) {
                curValue?.networkChannels ?: emptyList()
            } else {
                libraryRepository.networkChannels.also { cnls ->
                    cnls.setArg("network", networkId)
                }.load().getOrThrow()
            }
            val allUserIds = if (flag == 1 || flag == 3) {
                curValue?.allUserIds ?: emptyList()
            } else {
                libraryRepository.allUsers.also { usrs ->
                    usrs.setArg("network", networkId)
                }.load().getOrThrow()
            }
            val data = FeedData(
                liveNowPostIds = liveNowPostIds,
                scheduledPostIds = scheduledPostIds,
                followedUserIds = userItemIds,
                featuredPostIds = featuredItemIds,
                featuredUserIds = moreItemIds,
                radioId = radioId,
                networkChannels = networkChannels,
                allUserIds = allUserIds,
            )

            Result.success(data)
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * Uses equals, so picking an equal channel neither notifies observers nor writes to the
     * repository again.
     */
    fun updateNetworkChannel(networkChannel: UserNetworkChannel) {
        if (_networkChannelLiveData.value != networkChannel) {
            _networkChannelLiveData.value = networkChannel

            libraryRepository.saveNetworkChannel(networkId = networkId, channelId = networkChannel.id)
        }
    }

    private fun refreshNotificationsStatus() {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            val result = libraryRepository.followedUsers.loadNewEpisodesCount()
            // A failed count leaves the previous badge state unchanged.
            if (result.isSuccess) {
                // Example: a count of 3 gives true, and 0 gives false.
                val havePostsWithNewEpisodes = result.getOrThrow() > 0

                // LiveData notifies observers on every set, so writing only on change avoids
                // redundant updates.
                if (_haveNotificationsLiveData.value != havePostsWithNewEpisodes) {
                    _haveNotificationsLiveData.value = havePostsWithNewEpisodes
                }
            }
        }
    }

    class Factory(
        val networkId: String,
        val liveNetworkId: String,
        val loadLives: Boolean,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because the factory always returns a FeedViewModel whatever
         * modelClass it is given, with its repositories taken from ServiceLocator.
         */
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return FeedViewModel(
                networkId = networkId,
                liveNetworkId = liveNetworkId,
                loadLives = loadLives,
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
