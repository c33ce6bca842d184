/*
 * Backs the followed-users screen. Raw followed-user data is mapped through the transform
 * repository into UI users, filtered to those still followed, and then folded into a screen state.
 * Data starts from the repository's cached value, if there is one. The init block starts loading
 * once every live data property exists, and loadData fetches fresh data from the library
 * repository.
 */
package com.veldevex.bullhorn.ui.main.fragment.followedusers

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
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel

class FollowedUsersViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository): DataScreenViewModel<FollowedUsersData, FollowedUsersDataUi, FollowedUsersUi>(appRepository) {

    private fun getInitValue(): FollowedUsersData? =
        libraryRepository.followedUsers.currentValue?.let { followedUsers ->
            FollowedUsersData(followedUsers)
        }

    override val dataLiveData: MutableLiveData<FollowedUsersData?> = MutableLiveData(getInitValue())

    override val dataUiLiveData: LiveData<FollowedUsersDataUi?> = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        repData?.let { data ->
            val users = mapper.getUsers(data.userIds).filter { it.isFollowed }
            FollowedUsersDataUi(users)
        }
    }

    override val stateUiLiveData = MediatorLiveData<FollowedUsersUi>().apply {
        // Seeding the state here keeps value non-null, so the value!! in the source callback
        // cannot fail.
        value = FollowedUsersUi(data = dataUiLiveData.value)
        addSource(dataUiLiveData) {
            value = value!!.copy(data = it)
        }
    }

    // Runs after all properties above are initialized
    init {
        initialLoad()
    }

    /**
     * Both parameters are ignored. Any thrown failure, including one from getOrThrow, becomes a
     * failed Result.
     */
    override suspend fun loadData(flag: Int, curValue: FollowedUsersData?): Result<FollowedUsersData> = runCatching {
        FollowedUsersData(libraryRepository.followedUsers.load().getOrThrow())
    }

    object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Dependencies come from ServiceLocator, and modelClass is not consulted.
            return FollowedUsersViewModel(ServiceLocator.libraryRepository, ServiceLocator.appRepository, ServiceLocator.transformRepository) as T
        }
    }
}
