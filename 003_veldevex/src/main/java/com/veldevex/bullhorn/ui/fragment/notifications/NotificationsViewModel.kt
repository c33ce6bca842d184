/*
 * Drives the notifications screen by loading the ids of followed users from the library repository
 * into dataLiveData and mapping them through the transform repository's mapper into UI data that
 * lists only users with new episodes. stateUiLiveData copies each mapped value into its
 * NotificationsUi. clearAllNotifications clears the counters in a coroutine, posting progress
 * events around the call and an error event when it fails. Factory builds the view model from
 * ServiceLocator repositories.
 */
package com.veldevex.bullhorn.ui.fragment.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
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
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NotificationsViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository
) : DataScreenViewModel<NotificationsData, NotificationsDataUi, NotificationsUi>(appRepository) {

    /**
     * Starts as null, so dataUiLiveData maps to null until a load succeeds.
     */
    protected override val dataLiveData: MutableLiveData<NotificationsData?> = MutableLiveData(getInitValue())

    override val dataUiLiveData: LiveData<NotificationsDataUi?> = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        mapToDataUi(repData, mapper)
    }

    override val stateUiLiveData: MediatorLiveData<NotificationsUi> = MediatorLiveData<NotificationsUi>().also {
        // Seeding a non-null state here lets updateState use the non-null assertion safely.
        it.value = NotificationsUi(dataUiLiveData.value)
        it.addSource(dataUiLiveData) { value ->
            updateState(it, value)
        }
    }

    /**
     * Property initializers run in declaration order, so both LiveData fields already exist when
     * the load starts.
     */
    init {
        initialLoad()
    }

    private fun getInitValue(): NotificationsData? {
        return null
    }

    override suspend fun loadData(flag: Int, curValue: NotificationsData?): Result<NotificationsData> {
        return runCatching {
            // getOrThrow rethrows a load failure, and runCatching turns it into a failed Result.
            NotificationsData(libraryRepository.getFollowedUsers().load().getOrThrow())
        }
    }

    fun clearAllNotifications() {
        viewModelScope.launch {
            post(ScreenEvent.ShowProgress)
            val result = libraryRepository.getFollowedUsers().clearCounters()
            result.fold(
                {
                    post(ScreenEvent.HideProgress)
                },
                {
                    post(ScreenEvent.HideProgress)
                    // Only DataError failures are shown, and only while the coroutine is still
                    // active; other failures just hide the progress.
                    if (isActive && it is DataError) {
                        post(ScreenEvent.ShowError(it))
                    }
                }
            )
        }
    }

    private fun mapToDataUi(repData: NotificationsData?, mapper: TransformRepository.Mapper): NotificationsDataUi? {
        return repData?.let {
            val notificationUserIds = it.userIds
            val users = mapper.getUsers(notificationUserIds)
                .filter { user -> user.newEpisodesCount > 0 }
            val haveNotifications = users.isNotEmpty()
            NotificationsDataUi(haveNotifications, users)
        }
    }

    private fun updateState(state: MediatorLiveData<NotificationsUi>, data: NotificationsDataUi?) {
        // copy replaces only the data and keeps the other fields of the current state.
        state.value = state.value!!.copy(data)
    }

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return NotificationsViewModel(
                ServiceLocator.getLibraryRepository(),
                ServiceLocator.getAppRepository(),
                ServiceLocator.getTransformRepository()
            ) as T
        }
    }
}
