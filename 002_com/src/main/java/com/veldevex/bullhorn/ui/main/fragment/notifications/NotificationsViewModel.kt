/*
 * Loads the IDs of followed users and turns them into a list of users that have new episodes, for
 * a notifications screen. dataLiveData holds the raw IDs, dataUiLiveData maps them to user models
 * through TransformRepository, and stateUiLiveData wraps that result in NotificationsUi. Loading
 * is requested through initialLoad from DataScreenViewModel, with loadData supplying the result.
 * clearAllNotifications clears the counters and reports progress and DataError failures as
 * ScreenEvent posts.
 */
package com.veldevex.bullhorn.ui.main.fragment.notifications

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
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel
import com.veldevex.bullhorn.ui.model.ScreenEvent
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NotificationsViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository
) : DataScreenViewModel<NotificationsData, NotificationsDataUi, NotificationsUi>(appRepository) {

    /**
     * Builds the view model from ServiceLocator repositories and returns it whatever modelClass is
     * requested, so it is meant only for NotificationsViewModel.
     */
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return NotificationsViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository
            ) as T
        }
    }

    /**
     * Starts as null, meaning nothing loaded yet; dataUiLiveData then maps to null as well.
     */
    override val dataLiveData: MutableLiveData<NotificationsData?> = MutableLiveData(getInitValue())

    override val dataUiLiveData: LiveData<NotificationsDataUi?> =
        transformRepository.mapLiveData(dataLiveData) { data, mapper ->
            data?.let {
                // Only users with new episodes produce notifications
                val users = mapper.getUsers(it.userIds).filter { user -> user.newEpisodesCount > 0 }
                // Example: followed users with new-episode counts 0, 2 and 5 give a list of two
                // and haveNotifications true; if all counts are 0, the list is empty and
                // haveNotifications is false.
                NotificationsDataUi(
                    haveNotifications = users.isNotEmpty(),
                    users = users
                )
            }
        }

    override val stateUiLiveData = MediatorLiveData<NotificationsUi>()

    init {
        // Seeded before addSource so the !! in the source callback always finds a value; copy
        // keeps the other NotificationsUi fields.
        stateUiLiveData.value = NotificationsUi(dataUiLiveData.value)
        stateUiLiveData.addSource(dataUiLiveData) {
            stateUiLiveData.value = stateUiLiveData.value!!.copy(data = it)
        }
        // Called after stateUiLiveData is seeded and wired, so a loaded result reaches the state.
        initialLoad()
    }

    //region Private

    private fun getInitValue(): NotificationsData? {
        return null
    }

    //endregion

    //region DataScreenViewModel

    override suspend fun loadData(flag: Int, curValue: NotificationsData?): Result<NotificationsData> {
        return try {
            // getOrThrow turns a failed load into an exception, which the catch below returns as
            // Result.failure.
            val followedUsers = libraryRepository.followedUsers.load().getOrThrow()
            Result.success(NotificationsData(userIds = followedUsers))
        }
        catch (x: Throwable) {
            Result.failure(x)
        }
    }

    //endregion

    //region Public

    fun clearAllNotifications() {
        viewModelScope.launch {
            ScreenEvent.ShowProgress.post()

            // Progress is hidden on both success and failure.
            val result = libraryRepository.followedUsers.clearCounters()
            result.fold(
                onSuccess = {
                    ScreenEvent.HideProgress.post()
                },
                onFailure = { err ->
                    ScreenEvent.HideProgress.post()

                    if (isActive) {
                        (err as? DataError)?.also {
                            ScreenEvent.ShowError(it).post()
                        }
                    }
                }
            )
        }
    }

    //endregion
}
