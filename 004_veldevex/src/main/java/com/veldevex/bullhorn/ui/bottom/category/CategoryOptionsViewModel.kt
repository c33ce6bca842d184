/*
 * Exposes the repository's LiveData for one category, wrapped in the options view state, so the
 * sheet is notified whenever that category changes. The factory always builds this view model from
 * the given id and the service locator's repository.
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
    libraryRepository: LibraryRepository
): ViewModel() {
    val uiState: LiveData<CategoryOptionsViewState> = libraryRepository.networkChannels.getCategoryLiveData(categoryId)
        .map { CategoryOptionsViewState(it) }

    class Factory(val categoryId: String): ViewModelProvider.Factory {
        override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            CategoryOptionsViewModel(categoryId, ServiceLocator.libraryRepository) as T
    }
}
