/*
 * Backs the notification settings screen: it holds whether new-episode notifications are on and
 * which users are followed, and turns that into header and list UI models. Raw data starts from
 * the repository's cached values, is replaced by loadData, and picks up later enabled-flag changes
 * from the repository. dataLiveData feeds dataUiLiveData through the transform repository, which
 * feeds stateUiLiveData. Toggling runs one coroutine at a time and posts a ShowError event only
 * for DataError failures.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenViewModel
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NotificationSettingsViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository
) : DataScreenViewModel<
        NotificationSettingsData,
        NotificationSettingsDataUi,
        NotificationSettingsUi
        >(
            appRepository
) {

    // Holds the running toggle request so that a newer tap can cancel it.
    private var toggleJob: Job? = null

    // Seeded from cached values and kept in sync with the repository's notification settings.
    override val dataLiveData = MediatorLiveData<NotificationSettingsData>().apply {
        value = getInitValue()
        // Only the enabled flag is refreshed and userIds stay as they are; while value is still
        // null, updates are dropped because there is nothing to copy.
        addSource(libraryRepository.notificationSettings.liveData) {
            val curValue = value
            if (curValue != null && it != null) {
                value = curValue.copy(enabled = it.newEpisode)
            }
        }
    }

    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) {
        data, transformer ->
        if (data == null) {
            null
        } else {
            // Users are resolved through the transformer, so haveUsers is false when it returns an
            // empty list, even if userIds is not empty.
            val users = transformer.getUsers(data.userIds)
            NotificationSettingsDataUi(
                header = NotificationSettingsHeaderUi(
                    enabled = data.enabled,
                    haveUsers = users.isNotEmpty()
                ),
                items = NotificationSettingsItemsUi(
                    enabled = data.enabled,
                    users = users
                )
            )
        }
    }

    override val stateUiLiveData = MediatorLiveData<NotificationSettingsUi>()

    init {
        // The seed value must be set before addSource, because the observer copies
        // stateUiLiveData.value with !! and would throw on null.
        stateUiLiveData.value = NotificationSettingsUi(dataUiLiveData.value)
        stateUiLiveData.addSource(dataUiLiveData) {
            stateUiLiveData.value = stateUiLiveData.value!!.copy(
                data = it
            )
        }
        initialLoad()
    }

    private fun getInitValue(): NotificationSettingsData? {
        // Either cached value being missing gives null, so the screen starts without data.
        val enabled = libraryRepository.notificationSettings.currentValue?.newEpisode ?: return null
        val userIds = libraryRepository.followedUsers.currentValue ?: return null
        return NotificationSettingsData(
            enabled = enabled,
            userIds = userIds
        )
    }

    override suspend fun loadData(
        flag: Int,
        curValue: NotificationSettingsData?
    ): Result<NotificationSettingsData> {
        // If the settings load fails, getOrThrow throws, runCatching turns that into a failed
        // Result, and the followed users are not loaded.
        return runCatching {
            val enabled = libraryRepository.notificationSettings.load().getOrThrow().newEpisode
            val userIds = libraryRepository.followedUsers.load().getOrThrow()
            NotificationSettingsData(
                enabled = enabled,
                userIds = userIds
            )
        }
    }

    fun toggleNotificationsEnabled() {
        // Cancelling first means only the latest toggle can report an error.
        toggleJob?.cancel()
        toggleJob = viewModelScope.launch {
            val result = libraryRepository.notificationSettings.toggleNotificationsEnabled()
            result.onFailure {
                // A cancelled job posts nothing, and failures that are not DataError post nothing
                // either.
                if (isActive && it is DataError) {
                    post(ScreenEvent.ShowError(it))
                }
            }
        }
    }

    // Builds the view model from ServiceLocator's repositories and does not read the extras.
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return NotificationSettingsViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository
            ) as T
        }
    }
}
