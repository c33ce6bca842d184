/*
 * Exposes the state for one category's options. The repository's live category for the given id is
 * mapped into a CategoryOptionsViewState, and the factory supplies that id together with the
 * repository from the service locator.
 */
package com.veldevex.bullhorn.ui.bottom.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository

class CategoryOptionsViewModel(
    private val categoryId: String,
    libraryRepository: LibraryRepository,
) : ViewModel() {

    /**
     * This factory is needed because the id is a constructor argument. create ignores modelClass
     * and extras, so it only ever builds this view model.
     */
    class Factory(val categoryId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return CategoryOptionsViewModel(
                categoryId,
                ServiceLocator.libraryRepository
            ) as T
        }
    }

    val uiState: LiveData<CategoryOptionsViewState> =
        libraryRepository.categories.getCategoryLiveData(categoryId).map {
            CategoryOptionsViewState(it)
        }
}
