/*
 * Builds the recent-search screen's state and its paged list of users for one network.
 * stateLiveData starts from a default RecentSearchUi and copies in each paging load state reported
 * by the base class. pagingLiveData takes the repository's recent-search stream for networkId,
 * caches it in this view model's scope, and maps each entry through the transform repository into
 * a UserPagingItem, dropping entries with no user. Factory builds the view model with repositories
 * from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.fragment.recentsearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.PagingLiveData
import androidx.paging.filter
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.constants.UserPagingItem
import com.veldevex.bullhorn.ui.fragment.base.paging.PagingScreenViewModel

class RecentSearchViewModel(
    private val networkId: String,
    private val libraryRepository: LibraryRepository,
    transformRepository: TransformRepository,
) : PagingScreenViewModel() {
    override val stateLiveData: MediatorLiveData<RecentSearchUi> = MediatorLiveData<RecentSearchUi>().apply {
        value = RecentSearchUi()
        addSource(pagingLoadingStateLiveData) {
            // The value is set just above, before the source is added, so the non-null assertion
            // has a value to read; copy replaces only pagingState and keeps the other fields.
            value = value!!.copy(pagingState = it)
        }
    }

    /**
     * cachedIn with this view model's scope lets every observer share the loaded pages until the
     * view model is cleared, and the user mapping runs on top of that cached stream.
     */
    override val pagingLiveData: LiveData<PagingData<UserPagingItem>> = transformRepository.mapLiveData(
        PagingLiveData
            .cachedIn(libraryRepository.getRecentSearchUsers().getPagingData(networkId), this)
    ) { pagingData, transformUseCase ->
        // Resolve ids to users and drop ids that no longer map to a user
        pagingData.map { UserPagingItem(transformUseCase.getUser(it)) }
            .filter { it.user != null }
    }

    class Factory(val networkId: String) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create returns a RecentSearchViewModel whatever modelClass
         * asks for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return RecentSearchViewModel(
                networkId,
                ServiceLocator.libraryRepository,
                ServiceLocator.transformRepository,
            ) as T
        }
    }
}
