/*
 * Gives the recent-searches screen a cached stream of user items for the current network id. The
 * stream maps each id to a user and drops entries with no user. The paging load state from the
 * base class is folded into a single RecentSearchUi.
 */
package com.veldevex.bullhorn.ui.main.fragment.recentsearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenViewModel
import com.veldevex.bullhorn.ui.model.UserPagingItem

internal class RecentSearchViewModel(
    private val libraryRepository: LibraryRepository,
    transformRepository: TransformRepository,
    settingsRepository: SettingsRepository
) : PagingScreenViewModel<RecentSearchUi, UserPagingItem>() {

    val networkIdLiveData = settingsRepository.networkIdLiveData

    /**
     * Falls back to an empty id when the setting has no value yet.
     */
    private val networkId get() = networkIdLiveData.value.orEmpty()

    override val stateLiveData = MediatorLiveData<RecentSearchUi>().apply {
        // Seeded before addSource so the non-null assertion in the callback below always has a
        // previous state to copy.
        value = RecentSearchUi()
        addSource(pagingLoadingStateLiveData) { pagingState ->
            value = value!!.copy(
                pagingState = pagingState
            )
        }
    }

    /**
     * networkId is read only once, at construction, so a later network change does not re-query
     * this stream. cachedIn keeps loaded pages across fragment re-subscriptions for the view
     * model's lifetime.
     */
    override val pagingLiveData: LiveData<PagingData<UserPagingItem>> = transformRepository.mapLiveData(
        libraryRepository.recentSearchUsers
            .getPagingData(networkId)
            .cachedIn(this)
    ) { data, mapper ->
        // Resolve each id to a user and drop entries whose user is unknown
        data.map { UserPagingItem(mapper.getUser(it)) }
            .filter { it.user != null }
    }

    /**
     * Builds the view model from ServiceLocator repositories. The unchecked cast holds only when
     * the requested class is RecentSearchViewModel.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras) =
            RecentSearchViewModel(
                ServiceLocator.libraryRepository,
                ServiceLocator.transformRepository,
                ServiceLocator.settingsRepository
            ) as T
    }
}
