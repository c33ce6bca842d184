/*
 * View model for the categories screen, scoped to the network id stored in settings. The first
 * data value is built synchronously from the categories the repository already holds for that
 * network, so the screen can show something before any load. Fresh data comes from loadData, which
 * loads the network's channels and then reads their categories. Each data change is mapped into a
 * CategoriesDataUi and copied into the CategoriesUi state.
 */
package com.veldevex.bullhorn.ui.main.fragment.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel
import kotlin.collections.emptyList

class CategoriesViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    settingsRepository: SettingsRepository
) : DataScreenViewModel<CategoriesData, CategoriesDataUi, CategoriesUi>(appRepository) {
    val networkIdLiveData = settingsRepository.networkIdLiveData
    private val networkId: String? get() = networkIdLiveData.value
    /**
     * Must stay below networkIdLiveData, because getInitValue reads networkId while this
     * initializer runs, and the live data would still be null at that point.
     */
    override val dataLiveData =
        MutableLiveData(getInitValue())
    override val dataUiLiveData: LiveData<CategoriesDataUi?> =
        dataLiveData.map { data -> if (data != null) CategoriesDataUi(data.categories) else null }
    override val stateUiLiveData = MediatorLiveData<CategoriesUi>().also { state ->
        state.value = CategoriesUi(dataUiLiveData.value)
        // The non-null assertion relies on the line above seeding state before this source is
        // added.
        state.addSource(dataUiLiveData) { data ->
            state.value = state.value!!.copy(data)
        }
    }

    init {
        initialLoad()
    }

    private fun getInitValue(): CategoriesData? =
        libraryRepository.networkChannels.also {
            // The network arg is set before reading, so the categories come from the current
            // network; it may be null.
            it.setArg("network", networkId)
        }.getAllCategories()?.let { CategoriesData(it) }

    override suspend fun loadData(flag: Int, curValue: CategoriesData?): Result<CategoriesData?> {
        return kotlin.runCatching {
            val channels = libraryRepository.networkChannels.also {
                it.setArg("network", networkId)
            }
            // A failed load throws here, and runCatching turns that into a failure Result.
            channels.load().getOrThrow()
            // Unlike getInitValue, a null result after a successful load becomes an empty list,
            // not null data.
            val categories = channels.getAllCategories() ?: emptyList()
            CategoriesData(categories)
        }
    }

    /**
     * The modelClass and extras arguments are ignored; create always builds a CategoriesViewModel
     * from ServiceLocator's repositories.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return CategoriesViewModel(
                ServiceLocator.libraryRepository,
                ServiceLocator.appRepository,
                ServiceLocator.settingsRepository
            ) as T
        }
    }

}
