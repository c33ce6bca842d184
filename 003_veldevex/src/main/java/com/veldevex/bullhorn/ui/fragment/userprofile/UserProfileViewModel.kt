/*
 * Backs a user profile screen by tracking whether this user's details are loaded and turning that
 * into UI data through the transform repository's mapper. That data is merged with search state
 * and paging-load state into one UI state object. The user's post list is rebuilt whenever the
 * search query text changes, and posts the mapper cannot produce are dropped. Loading runs through
 * the base class's initialLoad, which calls loadData, and a forbidden server response is reported
 * as a missing user.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.veldevex.bullhorn.data.net.response.ResponseCode
import com.veldevex.bullhorn.data.net.response.ResponseError
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.data.DataPagingScreenViewModel

class UserProfileViewModel(
    private val userId: String,
    private var openContext: PageOpenContext,
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository
) : DataPagingScreenViewModel<UserProfileData>(appRepository) {

    /**
     * The returned object is always a UserProfileViewModel, whatever modelClass is requested,
     * because the cast to T is unchecked.
     */
    class  Factory(private val userId: String, private val openContext: PageOpenContext) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ): T {
            return UserProfileViewModel(
                userId = userId,
                openContext = openContext,
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository
            ) as T
        }
    }

    /**
     * Starts as UserProfileData(true) when details for this user are already loaded, otherwise
     * null.
     */
    override val dataLiveData: MutableLiveData<UserProfileData?> = MutableLiveData(getInitValue())

    override val dataUiLiveData: LiveData<UserProfileDataUi?> = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        if (repData != null) UserProfileDataUi(mapper.getUser(userId = userId)) else null
    }

    /**
     * Seeded from the current values of both sources, so later copies never see a null value.
     * searchLiveData must already hold a value here. Each source then replaces only its own field.
     */
    override val stateUiLiveData: MediatorLiveData<UserProfileUi> = MediatorLiveData<UserProfileUi>().apply {
        value = UserProfileUi(dataUiLiveData.value, searchLiveData.value!!)

        addSource(dataUiLiveData) { value = value!!.copy(data = it) }
        addSource(searchLiveData) { value = value!!.copy(search = it) }
        addSource(pagingLoadingStateLiveData) { value = value!!.copy(pagingState = it) }
    }

    /**
     * Only the query text drives paging, so an unchanged query does not restart the list, and
     * neither do changes to other search fields.
     */
    private val pagingParamsLiveData: LiveData<String> = Transformations.distinctUntilChanged(Transformations.map(searchLiveData) { it.query })

    /**
     * switchMap drops the previous query's paging stream, and cachedIn ties the page cache to this
     * view model's scope.
     */
    override val pagingLiveData: LiveData<PagingData<UserProfilePagingItem>> = Transformations.switchMap(pagingParamsLiveData) { searchQuery ->
        val pagingDataLiveData = libraryRepository.getUserPosts().postsPagingData(userId, searchQuery)
            .cachedIn(this)
        transformRepository.mapLiveData(pagingDataLiveData) { pagingData, mapper ->
            pagingData.map {
                // Any item whose post is null after mapping is removed by the filter that follows.
                UserProfilePagingItem(mapper.getPost(it, 14))
            }.filter { it.post != null }
        }
    }

    /**
     * Placed after the property initializers, so every LiveData above exists before initialLoad
     * runs.
     */
    init {
        initialLoad()
    }

    private fun getInitValue(): UserProfileData? {
        val userDetailsSnapshot = libraryRepository.getUserDetails()

        return if (userDetailsSnapshot.isDetailsLoaded(userId = userId)) UserProfileData(true) else null
    }

    /**
     * flag and curValue are ignored. runCatching turns a failure thrown by getOrThrow into a
     * failed Result, and any success yields UserProfileData(true).
     */
    override suspend fun loadData(flag: Int, curValue: UserProfileData?): Result<UserProfileData> {
        return kotlin.runCatching {
            libraryRepository.getUserDetails().loadDetails(userId = userId, openContext = openContext).getOrThrow()
            UserProfileData(true)
        }
    }

    /**
     * A ServerError whose code equals Forbidden maps to UserNotFound. Every other error goes to
     * the base handling.
     */
    override fun handleDataLoadError(ex: Throwable): DataError {
        return if (ex is ResponseError.ServerError && ex.code == ResponseCode.Forbidden.code) DataError.UserNotFound
        else super.handleDataLoadError(ex)
    }
}
