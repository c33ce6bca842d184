package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewModelScope
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel
import com.veldevex.bullhorn.ui.model.ScreenEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NotificationSettingsViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
) : DataScreenViewModel<NotificationSettingsData, NotificationSettingsDataUi, NotificationSettingsUi>(appRepository) {

    private val dataLiveData: MediatorLiveData<NotificationSettingsData>

    private val dataUiLiveData: LiveData<NotificationSettingsDataUi>

    private val stateUiLiveData: MediatorLiveData<NotificationSettingsUi>

    private var toggleJob: Job? = null

    init {
        dataLiveData = MediatorLiveData<NotificationSettingsData>().apply {
            value = getInitValue()
            // Updates from the settings source are dropped while the value is still null (nothing
            // cached yet) or the emitted settings are null; once a value exists, only enabled is
            // refreshed and userIds are kept.
            addSource(libraryRepository.getNotificationSettings().liveData) { data ->
                value?.let { oldValue ->
                    if (data != null) {
                        val newValue = oldValue.copy(enabled = data.newEpisode)
                        value = newValue
                    }
                }
            }
        }

        // Reads dataLiveData through its getter, so dataLiveData must be assigned before this
        // line.
        dataUiLiveData = transformRepository.mapLiveData(getDataLiveData()) { data,mapper ->
            data?.let {
                val users = mapper.getUsers(data.userIds)
                NotificationSettingsDataUi(
                    header = NotificationSettingsHeaderUi(
                        checked = data.enabled,
                        hasUsers = users.isNotEmpty(),
                    ),
                    items = NotificationSettingsItemsUi(
                        enabled = data.enabled,
                        users = users,
                    )
                )
            }
        }

        stateUiLiveData = MediatorLiveData<NotificationSettingsUi>().apply {
            // Seeds the state with the current UI data so the value!! in the source callback below
            // never meets a null value.
            value = NotificationSettingsUi(dataUi = getDataUiLiveData().value)
            addSource(getDataUiLiveData()) { data ->
                value = value!!.copy(dataUi = data)
            }
        }

        // Runs last, after all three live data fields are assigned.
        initialLoad()
    }

    override fun getDataLiveData(): MediatorLiveData<NotificationSettingsData> = dataLiveData

    /**
     * Null unless both the notification settings and the followed users already have a cached
     * value.
     */
    private fun getInitValue(): NotificationSettingsData? {
        return libraryRepository.getNotificationSettings()
            .currentValue?.let { notificationSettings ->
                libraryRepository.getFollowedUsers().currentValue?.let { followedUsers ->
                    NotificationSettingsData(
                        enabled = notificationSettings.newEpisode,
                        userIds = followedUsers,
                    )
                }
            }
    }

    override fun getDataUiLiveData(): LiveData<NotificationSettingsDataUi> = dataUiLiveData

    override fun getStateUiLiveData(): MediatorLiveData<NotificationSettingsUi> = stateUiLiveData

    override suspend fun loadData(
        flag: FetchFlag,
        curValue: NotificationSettingsData?
    ): Result<NotificationSettingsData> = runCatching {
        // Settings load first, then followed users; if either fails, the whole result is a
        // failure.
        NotificationSettingsData(
            enabled = libraryRepository.getNotificationSettings().load().getOrThrow().newEpisode,
            userIds = libraryRepository.getFollowedUsers().load().getOrThrow(),
        )
    }

    fun toggleNotificationsEnabled() {
        // Only the latest toggle may report an error; a cancelled job fails isActive, and failures
        // that are not DataError are not shown.
        toggleJob?.cancel()
        toggleJob = viewModelScope.launch {
            libraryRepository.getNotificationSettings().toggleNotificationsEnabled()
                .onFailure { th ->
                    if (isActive && th is DataError) {
                        post(ScreenEvent.ShowError(th))
                    }
                }
        }
    }

    class Factory : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return NotificationSettingsViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
