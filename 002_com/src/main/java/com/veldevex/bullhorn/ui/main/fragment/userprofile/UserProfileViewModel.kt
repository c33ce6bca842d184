/*
 * Drives a user profile screen by loading the user's details through the library repository,
 * mapping them to UI data, and paging through the user's posts for the current search query.
 * Loaded data, search, paging load state and accessibility status are merged into one UI state
 * object. A new post stream starts only when the query text changes. Each stream is cached in this
 * view model's scope and mapped to UI items, and posts the mapper cannot resolve are dropped.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras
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
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataPagingScreenViewModel

class UserProfileViewModel(
    private val userId: String,
    private var openContext: PageOpenContext,
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
    statusRepository: StatusRepository
) : DataPagingScreenViewModel<UserProfileData, UserProfileDataUi, UserProfileUi, UserProfilePagingItem>(appRepository) {

    /**
     * When details for this user are already loaded, this starts with a non-null value, so the
     * screen can show them before initialLoad finishes; otherwise it starts as null.
     */
    override val dataLiveData = MutableLiveData(initValue)
    private val accessibilityStatusLiveData = statusRepository.accessibilityStatusLiveData

    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data, mapper ->
        data?.let {
            UserProfileDataUi(
                user = mapper.getUser(userId)
            )
        }
    }

    override val stateUiLiveData = MediatorLiveData<UserProfileUi>().apply {
        // The value is seeded before any source is added so each handler can copy it with !!. This
        // relies on searchLiveData already holding a value.
        value = UserProfileUi(data = dataUiLiveData.value, search = searchLiveData.value!!)
        addSource(dataUiLiveData) { value = value!!.copy(data = it) }
        addSource(searchLiveData) { value = value!!.copy(search = it) }
        addSource(pagingLoadingStateLiveData) { value = value!!.copy(pagingState = it) }
        addSource(accessibilityStatusLiveData) { value = value!!.copy(accessibilityStatus = it) }
    }

    /**
     * Only the query drives paging, and distinctUntilChanged keeps a repeated query from
     * restarting the post stream.
     */
    private val pagingParamsLiveData = searchLiveData
        .map { search ->
            search.query
        }
        .distinctUntilChanged()

    override val pagingLiveData = pagingParamsLiveData.switchMap { searchQuery ->
        val liveData = libraryRepository.userPosts.postsPagingData(userId, searchQuery)
            .cachedIn(this@UserProfileViewModel)
        // Posts for which mapper.getPost returns null are filtered out, so every item passed on
        // has a post.
        transformRepository.mapLiveData(liveData) { pagingData, mapper ->
            pagingData.map { item -> UserProfilePagingItem(mapper.getPost(item)) }
                .filter { item -> item.post != null }
        }
    }

    /**
     * This is a getter with no backing field, so it asks the repository each time it is read. It
     * is used here only to seed dataLiveData.
     */
    private val initValue: UserProfileData?
        get() = if (libraryRepository.userDetails.isDetailsLoaded(userId)) {
            UserProfileData(isProfileLoaded = true)
        } else {
            null
        }

    init {
        initialLoad()
    }

    override suspend fun loadData(
        flag: Int,
        curValue: UserProfileData?
    ): Result<UserProfileData> = runCatching {
        // If the load fails, getOrThrow throws, and runCatching turns that into a failed Result.
        libraryRepository.userDetails.loadDetails(userId, openContext).getOrThrow()
        UserProfileData(isProfileLoaded = true)
    }

    // A Forbidden response means the profile is not available to this user.
    override fun handleDataLoadError(ex: Throwable): DataError = when {
        // Any other error uses the base class mapping.
        ex is ResponseError.ServerError && ex.code == ResponseCode.Forbidden.code -> DataError.UserNotFound
        else -> super.handleDataLoadError(ex)
    }

    class Factory(
        private val userId: String,
        private val openContext: PageOpenContext
    ) : ViewModelProvider.Factory {

        /**
         * Dependencies come from ServiceLocator. The unchecked cast only holds when modelClass is
         * UserProfileViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return UserProfileViewModel(
                userId = userId,
                openContext = openContext,
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
                statusRepository = ServiceLocator.statusRepository
            ) as T
        }
    }

}
