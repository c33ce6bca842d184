/*
 * Exposes the user's favorite posts as paged list items, along with a screen state that follows
 * the paging load state. The favorite-posts paging LiveData is cached in this ViewModel first. It
 * is then passed through the transform repository, which turns each post into a PostPagingItem at
 * FULL transform level. The nested factory builds the ViewModel from the ServiceLocator
 * repositories.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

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
import com.veldevex.bullhorn.domain.transform.model.TransformFlag
import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenViewModel
import com.veldevex.bullhorn.ui.model.PostPagingItem

internal class FavoritesViewModel(
    private val libraryRepository: LibraryRepository,
    transformRepository: TransformRepository
) : PagingScreenViewModel<FavoritesUi, PostPagingItem>() {

    override val stateLiveData: MediatorLiveData<FavoritesUi> =
        MediatorLiveData(FavoritesUi()).apply {
            // Each load-state emission is copied into the current state. The value!! cannot fail
            // because the mediator starts with FavoritesUi().
            addSource(pagingLoadingStateLiveData) {
                value = value!!.copy(it)
            }
        }
    /**
     * cachedIn lets repeated observers share the loaded pages instead of reloading them.
     * mapLiveData supplies a mapper that builds each item's post.
     */
    override val pagingLiveData: LiveData<PagingData<PostPagingItem>> =
        transformRepository.mapLiveData(
            libraryRepository
                .favoritePosts
                .getPagingLiveData()
                .cachedIn(this)
        ) { data, mapper ->
            data.map { PostPagingItem(post = mapper.getPost(it, TransformFlag.FULL)) }
        }

    class Factory : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so any request yields a FavoritesViewModel cast to T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return FavoritesViewModel(
                ServiceLocator.libraryRepository,
                ServiceLocator.transformRepository
            ) as T
        }
    }
}
