/*
 * Supplies the categories screen state. The library repository's categories for the current
 * network are wrapped in CategoriesData, mapped to CategoriesDataUi, and merged into a
 * CategoriesUi. The first value comes from the repository's cached value, and later values come
 * from loadData.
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

class CategoriesViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    settingsRepository: SettingsRepository
) : DataScreenViewModel<CategoriesData, CategoriesDataUi, CategoriesUi>(appRepository) {
    val networkIdLiveData: LiveData<String?> = settingsRepository.networkIdLiveData
    /**
     * A missing network id reads as an empty string, so the repository argument is never null.
     */
    private val networkId: String
        get() = networkIdLiveData.value ?: ""

    /**
     * initValue is a getter, so it runs here; it needs only networkIdLiveData and
     * libraryRepository, which are already set.
     */
    override val dataLiveData = MutableLiveData<CategoriesData?>(initValue)
    override val dataUiLiveData = dataLiveData.map { data ->
        data?.let { CategoriesDataUi(categories = it.categories) }
    }

    // live data for ui
    override val stateUiLiveData: MediatorLiveData<CategoriesUi> = MediatorLiveData<CategoriesUi>().apply {
        // This is set before addSource, so the non-null assertion below always finds a value.
        value = CategoriesUi(data = dataUiLiveData.value)
        addSource(dataUiLiveData) {
            // copy replaces only data and keeps the other CategoriesUi fields.
            value = value!!.copy(data = it)
        }
    }


    // cached categories for the current network, if any
    private val initValue: CategoriesData?
        get() = libraryRepository.categories.apply {
            // The network argument is set before currentValue is read, so the cache lookup matches
            // the current network; with no cached value, the initial data is null.
            setArg("network", networkId)
        }.currentValue?.let { CategoriesData(it) }


    init {
        // Init blocks run in declaration order, so every property above exists before the first
        // load.
        initialLoad()
    }


    override suspend fun loadData(flag: Int, curValue: CategoriesData?) = runCatching {
        val categories = with(libraryRepository.categories) {
            setArg("network", networkId)
            // getOrThrow turns a failed load into an exception, which runCatching returns as a
            // failure Result.
            load().getOrThrow()
        }
        return@runCatching CategoriesData(categories)
    }

    object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return CategoriesViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                settingsRepository = ServiceLocator.settingsRepository
            ) as T
        }
    }
}
