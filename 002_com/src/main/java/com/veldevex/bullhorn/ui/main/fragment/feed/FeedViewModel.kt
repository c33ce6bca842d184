/*
 * Builds the feed screen state for the current network setting. On creation it assembles an
 * initial FeedData from values the library repository already holds, and loadData later fetches
 * fresh lists, with the flag choosing which lists are reloaded and which are kept from the current
 * value. dataLiveData is mapped through the transform repository into FeedDataUi, and a mediator
 * wraps that into FeedUi. When UI data first carries network channels, a saved or first channel is
 * selected and persisted, and updateNetworkChannel changes it later. beforeLoad starts an
 * asynchronous refresh of the notification badge state.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed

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
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel
import kotlinx.coroutines.launch

class FeedViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
    settingsRepository: SettingsRepository
) : DataScreenViewModel<FeedData, FeedDataUi, FeedUi>(appRepository) {
    val networkIdLiveData = settingsRepository.networkIdLiveData
    /**
     * Falls back to an empty string while the setting has no value; every repository "network"
     * argument below is taken from here.
     */
    private val networkId: String get() = networkIdLiveData.value ?: ""
    /**
     * Currently the same as networkId, but only the live and scheduled post queries read it.
     */
    private val liveNetworkId: String get() = networkId
    /**
     * Fixed to true, so both getInitValue and loadData query live and scheduled posts.
     */
    private val loadLives = true

    /**
     * Stays null until a channel is chosen; the mediator observer auto-selects only while this is
     * null, so automatic selection happens at most once.
     */
    private val _networkChannelLiveData = MutableLiveData<UserNetworkChannel?>(null)
    val networkChannelLiveData: LiveData<UserNetworkChannel?> = _networkChannelLiveData

    private val _notificationsLiveData = MutableLiveData(FeedNotificationsData())
    val notificationsLiveData: LiveData<FeedNotificationsData> = _notificationsLiveData

    /**
     * May start as null when any required list is not yet available in the repository.
     */
    override val dataLiveData = MutableLiveData(getInitValue())
    /**
     * Resolves stored ids into UI models through the mapper; radio is null when there is no
     * radioId, and scheduled posts keep only live streams whose status is scheduled.
     */
    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        if (repData == null) {
            null
        } else {
            FeedDataUi(
                header = FeedHeader(
                    radio = repData.radioId?.let { mapper.getRadio(it) },
                    liveNowPosts = mapper.getPosts(repData.liveNowPostIds),
                    scheduledPosts = mapper.getPosts(repData.scheduledPostIds)
                        .filter { it.isLiveStream && it.liveStatus.isScheduled() },
                    followedUsers = mapper.getUsers(repData.followedUserIds),
                    featuredPosts = mapper.getPosts(repData.featuredPostIds),
                    featuredUsers = mapper.getUsers(repData.featuredUserIds),
                    networkChannels = mapper.getNetworkChannels(repData.networkChannels)
                ),
                items = FeedItems(
                    users = mapper.getUsers(repData.allUserIds)
                )
            )
        }
    }
    override val stateUiLiveData = MediatorLiveData<FeedUi>()

    init {
        // Seeds the mediator so the non-null assertion in the observer below always finds a FeedUi
        // to copy.
        stateUiLiveData.value = FeedUi(dataUiLiveData.value)

        // Each UI data emission replaces only the data field, keeping the other FeedUi fields.
        stateUiLiveData.addSource(dataUiLiveData) {
            stateUiLiveData.value = stateUiLiveData.value!!.copy(data = it)

            // Pick the saved channel (or the first one) once channels become available
            if (networkChannelLiveData.value == null) {
                // Channels are null when the UI data is null; an empty list selects nothing, so a
                // later emission can still pick one. Example: if the saved id is no longer in the
                // list, the first channel is chosen and its id is saved over the old one.
                val channels = it?.header?.networkChannels
                if (channels != null) {
                    val channelId = libraryRepository.getSavedNetworkChannel(networkId)
                    val firstNetworkChannel = if (channelId != null) {
                        channels?.find { it.id == channelId } ?: channels?.firstOrNull()
                    } else {
                        channels?.firstOrNull()
                    }
                    if (firstNetworkChannel != null) {
                        _networkChannelLiveData.value = firstNetworkChannel
                        libraryRepository.saveNetworkChannel(networkId, firstNetworkChannel.id)
                    }
                }
            }
        }

        initialLoad()
    }

    /**
     * Reads only values the repositories already hold, returning null as soon as a required list
     * is missing. The radio list is optional here, since a missing list just gives a null radioId.
     * Each setArg must come before currentValue so the value belongs to the current network.
     */
    private fun getInitValue(): FeedData? {
        val liveNowPostIds =
            if (loadLives) libraryRepository.livePosts.run {
                setArg("network", liveNetworkId)
                currentValue
            } ?: return null
            else emptyList()

        val scheduledPostIds =
            if (loadLives) libraryRepository.scheduledPosts.run {
                setArg("network", liveNetworkId)
                currentValue
            } ?: return null
            else emptyList()

        val followedUserIds = libraryRepository.followedUsers
            .currentValue ?: return null

        val featuredPostIds = libraryRepository.featuredPosts.run {
            setArg("network", networkId)
            currentValue
        } ?: return null

        val featuredUserIds = libraryRepository.featuredUsers.run {
            setArg("network", networkId)
            currentValue
        } ?: return null

        val radioId = libraryRepository.radios.run {
            setArg("network", networkId)
            currentValue
        }?.firstOrNull()

        val networkChannels = libraryRepository.networkChannels.run {
            setArg("network", networkId)
            currentValue
        } ?: return null

        val allUserIds = libraryRepository.allUsers.run {
            setArg("network", networkId)
            currentValue
        } ?: return null

        return FeedData(
            liveNowPostIds = liveNowPostIds,
            scheduledPostIds = scheduledPostIds,
            followedUserIds = followedUserIds,
            featuredPostIds = featuredPostIds,
            featuredUserIds = featuredUserIds,
            radioId = radioId,
            networkChannels = networkChannels,
            allUserIds = allUserIds
        )
    }

    /**
     * Equality check makes reselecting the current channel a no-op, with no emission and no
     * repeated save.
     */
    fun updateNetworkChannel(networkChannel: UserNetworkChannel) {
        if (networkChannelLiveData.value != networkChannel) {
            _networkChannelLiveData.value = networkChannel
            libraryRepository.saveNetworkChannel(networkId, networkChannel.id)
        }
    }

    /**
     * A failed count is ignored and the previous value is kept; a new value is posted only when it
     * differs, so observers are not triggered by identical data.
     */
    private fun refreshNotificationsStatus() {
        viewModelScope.launch {
            val result = libraryRepository.followedUsers.loadNewEpisodesCount()
            if (result.exceptionOrNull() == null) {
                val newEpisodesCount = result.getOrThrow()
                val value = FeedNotificationsData(
                    supported = ServiceLocator.settingsRepository.devSettings.featureNotifications,
                    isNotEmpty = newEpisodesCount > 0
                )
                if (notificationsLiveData.value != value) {
                    _notificationsLiveData.value = value
                }
            }
        }
    }

    override fun beforeLoad(flag: Int) {
        refreshNotificationsStatus()
    }

    /**
     * Live posts, scheduled posts, followed users and radios are always loaded. With
     * FLAG_REFRESH_IN_BG, featured posts, featured users, channels and all users are reused from
     * curValue; with FLAG_REFRESH, only allUserIds is reused; any other flag loads everything.
     * Reused lists become empty when curValue is null, so FLAG_REFRESH with no current value
     * yields an empty allUserIds. Any getOrThrow failure is caught and returned as a failed
     * Result, so one failing list fails the whole load.
     */
    override suspend fun loadData(flag: Int, curValue: FeedData?): Result<FeedData> {
        return try {
            val liveNowPostIds =
                if (loadLives) libraryRepository.livePosts.run {
                    setArg("network", liveNetworkId)
                    load()
                }.getOrThrow()
                else emptyList()

            val scheduledPostIds =
                if (loadLives) libraryRepository.scheduledPosts.run {
                    setArg("network", liveNetworkId)
                    load()
                }.getOrThrow()
                else emptyList()

            val followedUserIds = libraryRepository.followedUsers
                .load().getOrThrow()

            val featuredPostIds =
                if (flag == FLAG_REFRESH_IN_BG) {
                    curValue?.featuredPostIds ?: emptyList()
                } else {
                    libraryRepository.featuredPosts.run {
                        setArg("network", networkId)
                        load()
                    }.getOrThrow()
                }

            val featuredUserIds =
                if (flag == FLAG_REFRESH_IN_BG) {
                    curValue?.featuredUserIds ?: emptyList()
                } else {
                    libraryRepository.featuredUsers.run {
                        setArg("network", networkId)
                        load()
                    }.getOrThrow()
                }

            // Unlike getInitValue, a failed radio load fails the whole load here; an empty radio
            // list only gives a null radioId.
            val radioId = libraryRepository.radios.run {
                setArg("network", networkId)
                load()
            }.getOrThrow().firstOrNull()

            val networkChannels =
                if (flag == FLAG_REFRESH_IN_BG) {
                    curValue?.networkChannels ?: emptyList()
                } else {
                    libraryRepository.networkChannels.run {
                        setArg("network", networkId)
                        load()
                    }.getOrThrow()
                }

            val allUserIds =
                if (flag == FLAG_REFRESH || flag == FLAG_REFRESH_IN_BG) {
                    curValue?.allUserIds ?: emptyList()
                } else {
                    libraryRepository.allUsers.run {
                        setArg("network", networkId)
                        load()
                    }.getOrThrow()
                }

            Result.success(
                FeedData(
                    liveNowPostIds = liveNowPostIds,
                    scheduledPostIds = scheduledPostIds,
                    followedUserIds = followedUserIds,
                    featuredPostIds = featuredPostIds,
                    featuredUserIds = featuredUserIds,
                    radioId = radioId,
                    networkChannels = networkChannels,
                    allUserIds = allUserIds
                )
            )
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Builds the view model from ServiceLocator instances without reading modelClass or extras;
     * the unchecked cast assumes FeedViewModel is the requested class.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return FeedViewModel(
                ServiceLocator.libraryRepository,
                ServiceLocator.appRepository,
                ServiceLocator.transformRepository,
                ServiceLocator.settingsRepository,
            ) as T
        }
    }
}
