/*
 * Holds the notification-settings screen state: whether new-episode notifications are on, plus the
 * followed user ids. dataLiveData starts from the repositories' cached values and then follows the
 * settings source, dataUiLiveData maps it into header and item models, and stateUiLiveData wraps
 * that mapped value. The three must be built in this order inside init, with initialLoad called
 * last. Toggling goes through the repository, and only the latest toggle request is kept running.
 */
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

    override val dataLiveData: MediatorLiveData<NotificationSettingsData?>

    override val dataUiLiveData: LiveData<NotificationSettingsDataUi?>

    override val stateUiLiveData: MediatorLiveData<NotificationSettingsUi>

    private var toggleJob: Job? = null

    init {
        dataLiveData = MediatorLiveData<NotificationSettingsData?>().apply {
            value = getInitValue()
            // While the value is still null, emitted settings are ignored; otherwise only enabled
            // is replaced and userIds keep their earlier value.
            addSource(libraryRepository.notificationSettings.observableLiveData) { data ->
                value?.let { oldValue ->
                    if (data != null) {
                        val newValue = oldValue.copy(enabled = data.newEpisode)
                        value = newValue
                    }
                }
            }
        }

        // Reads dataLiveData, so dataLiveData must be assigned before this line.
        dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data,mapper ->
            data?.let {
                // haveUsers comes from the list the mapper returns, not from userIds, so ids that
                // resolve to no users give false.
                val users = mapper.getUsers(data.userIds)
                NotificationSettingsDataUi(
                    header = NotificationSettingsHeaderUi(
                        enabled = data.enabled,
                        haveUsers = users.isNotEmpty(),
                    ),
                    items = NotificationSettingsItemsUi(
                        enabled = data.enabled,
                        users = users,
                    )
                )
            }
        }

        stateUiLiveData = MediatorLiveData<NotificationSettingsUi>().apply {
            // Seeding with the current mapped value keeps value non-null, which the value!! in the
            // source callback relies on.
            value = NotificationSettingsUi(data = dataUiLiveData.value)
            addSource(dataUiLiveData) { data ->
                value = value!!.copy(data = data)
            }
        }

        initialLoad()
    }

    /**
     * Returns null unless both cached values are present.
     */
    private fun getInitValue(): NotificationSettingsData? {
        return libraryRepository.notificationSettings
            .currentValue?.let { notificationSettings ->
                libraryRepository.followedUsers.currentValue?.let { followedUsers ->
                    NotificationSettingsData(
                        enabled = notificationSettings.newEpisode,
                        userIds = followedUsers,
                    )
                }
            }
    }

    /**
     * The settings load runs before the users load; a failure in either makes getOrThrow throw,
     * and runCatching turns that into a failed Result, so no partial data is produced.
     */
    override suspend fun loadData(
        flag: Int,
        curValue: NotificationSettingsData?
    ): Result<NotificationSettingsData> = runCatching {
        NotificationSettingsData(
            enabled = libraryRepository.notificationSettings.load().getOrThrow().newEpisode,
            userIds = libraryRepository.followedUsers.load().getOrThrow(),
        )
    }

    fun toggleNotificationsEnabled() {
        // Cancelling the previous job means rapid taps leave only the last call running; the
        // isActive check stops a cancelled job from posting an error.
        toggleJob?.cancel()
        toggleJob = viewModelScope.launch {
            libraryRepository.notificationSettings.toggleNotificationsEnabled()
                .onFailure { th ->
                    if (isActive && th is DataError) {
                        ScreenEvent.ShowError(th).post()
                    }
                }
        }
    }

    class Factory : ViewModelProvider.Factory {

        /**
         * modelClass and extras are not consulted, so the unchecked cast fails if this factory is
         * asked for another class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return NotificationSettingsViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
