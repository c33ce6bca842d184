/*
 * Builds the state of one user's profile screen. The profile is loaded for a fixed user id, turned
 * into UI data and merged with the search and paging-load state into one screen state. Posts are
 * paged by the search query, and a new paging stream starts only when the query text changes.
 * Construction starts a refresh. The Factory takes its repositories from the service locator.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.userprofile.UserProfileRepository
import com.veldevex.bullhorn.domain.userprofile.model.UserProfileData
import com.veldevex.bullhorn.ui.fragment.base.DataPagingScreenViewModel

class UserProfileViewModel(
    private val userId: String,
    private val userProfileRepository: UserProfileRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
) : DataPagingScreenViewModel<UserProfileDataUi, UserProfilePagingItem, UserProfileUi>(appRepository) {

    override val repLoadedData: RepLoadedData<UserProfileData> = userProfileRepository.getData(userId)

    override val dataLiveData = transformRepository.mapLiveData(repLoadedData.valueLiveData) {
        // Null repository data stays null. Otherwise the user is looked up by id through the
        // mapper.
        repData, mapper -> repData?.let { UserProfileDataUi(mapper.getUser(userId)) }
    }

    override val stateLiveData = MediatorLiveData<UserProfileUi>().apply {
        // The value is seeded before any addSource call so that each source callback can copy it
        // with !!. This needs searchLiveData to hold a value already.
        value = UserProfileUi(dataLiveData.value, searchLiveData.value!!)
        addSource(dataLiveData) { value = value!!.copy(data = it) }
        addSource(searchLiveData) { value = value!!.copy(search = it) }
        addSource(pagingLoadingStateLiveData) { value = value!!.copy(pagingState = it) }
    }

    /**
     * Search updates that leave the query text unchanged do not rebuild the paging stream.
     */
    private val pagingParamsLiveData = searchLiveData.map { it.query }.distinctUntilChanged()

    override val pagingLiveData = pagingParamsLiveData.switchMap { searchQuery ->
        val liveData = userProfileRepository.postsPagingData(userId, searchQuery).cachedIn(this)
        transformRepository.mapLiveData(liveData) { data, mapper -> data
            .map { UserProfilePagingItem(mapper.getExtendedPost(it)) }
            .filter { it.post != null }
        }
    }

    init {
        // Runs after all property initializers above, so the LiveData sources exist when loading
        // begins.
        refresh()
    }

    override fun refreshData() {
        userProfileRepository.refreshData(userId)
    }

    class Factory(val userId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            UserProfileViewModel(userId,
                ServiceLocator.userProfileRepository,
                ServiceLocator.appRepository,
                ServiceLocator.transformRepository
            ) as T
    }
}
