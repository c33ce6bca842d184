/*
 * Builds the followed-users screen state from the followed user ids held by the library
 * repository. The ids sit in dataLiveData. The transform repository maps them into a UI list, and
 * the stateUiLiveData mediator folds that list into the state object whenever it changes. loadData
 * wraps the repository's load outcome, or any thrown error, in a Result. The nested Factory wires
 * the repositories in from the service locator.
 */
package com.veldevex.bullhorn.ui.fragment.followedusers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenViewModel

class FollowedUsersViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository
) : DataScreenViewModel<FollowedUsersData, FollowedUsersDataUi, FollowedUsersUi>(appRepository) {

    override val dataLiveData: MutableLiveData<FollowedUsersData> = MutableLiveData(getInitValue())

    /**
     * Returns null when the followed users have no current value, so dataLiveData starts out
     * empty.
     */
    private fun getInitValue(): FollowedUsersData? {
        val userIds = libraryRepository.followedUsers.currentValue ?: return null
        return FollowedUsersData(userIds)
    }

    // Keeps only the users that are still followed
    override val dataUiLiveData: LiveData<FollowedUsersDataUi?> = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
            repData?.let { mapper.getUsers(it.userIds).filter { user -> user.isFollowed }.let(::FollowedUsersDataUi) }
        }

    override val stateUiLiveData: MediatorLiveData<FollowedUsersUi?> = MediatorLiveData<FollowedUsersUi?>().apply {
        value = FollowedUsersUi(dataUiLiveData.value)
        // The non-null assertion relies on the value set on the line above before any source
        // emission.
        addSource(dataUiLiveData) { data -> value = value!!.copy(data = data) }
    }

    init {
        initialLoad()
    }

    /**
     * A failed load result, rethrown by getOrThrow, and any exception thrown by load both end up
     * as Result.failure. The flag and curValue arguments are not used here.
     */
    override suspend fun loadData(flag: Int, curValue: FollowedUsersData?): Result<FollowedUsersData> = try {
        libraryRepository.followedUsers.load().getOrThrow().let(::FollowedUsersData).let(Result.Companion::success)
    } catch (t: Throwable) { Result.failure(t) }

    class Factory: ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return FollowedUsersViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository
            ) as T
        }
    }
}
