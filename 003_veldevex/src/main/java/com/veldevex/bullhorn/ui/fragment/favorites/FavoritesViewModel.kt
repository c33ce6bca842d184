/*
 * Holds the favorites screen state and its paged post list. The state starts as a default
 * FavoritesUi and takes each paging load state through copy. The list comes from the library
 * repository's favorite posts, cached in this view model, and the transform repository turns each
 * entry into a PostPagingItem. Factory supplies both repositories from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.fragment.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.constants.PostPagingItem
import com.veldevex.bullhorn.ui.fragment.base.paging.PagingScreenViewModel

class FavoritesViewModel(
    private val libraryRepository: LibraryRepository,
    transformRepository: TransformRepository,
) : PagingScreenViewModel() {

    override val stateLiveData: MediatorLiveData<FavoritesUi> = MediatorLiveData()
    /**
     * Assigned once in init; cachedIn keeps loaded pages for later observers until the view model
     * is cleared.
     */
    override val pagingLiveData: LiveData<PagingData<PostPagingItem>>

    init {
        // Set before addSource because the source callback copies stateLiveData.value!! and would
        // throw if no value were present.
        stateLiveData.value = FavoritesUi()
        // Keep the paging load state in the screen state
        stateLiveData.addSource(pagingLoadingStateLiveData) {
            stateLiveData.value = stateLiveData.value!!.copy(it!!)
        }

        // Map favorite post ids to paging items
        pagingLiveData = transformRepository.mapLiveData(
            libraryRepository.favoritePosts.pagingLiveData.cachedIn(this)
        ) { data, transformer ->
            data.map { PostPagingItem(transformer.getPost(it, 14)) }
        }
    }

    /**
     * Returns a FavoritesViewModel whatever modelClass is requested, wired from ServiceLocator.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return FavoritesViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }

}
