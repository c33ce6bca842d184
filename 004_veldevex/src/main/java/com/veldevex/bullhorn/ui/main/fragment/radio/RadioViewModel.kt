/*
 * Loads the radio ids for the current network and exposes them to the UI as mapped radio entries.
 * The network id comes from settings and is passed as the "network" argument to the library's
 * radios source, both when seeding the cached value at construction and on each load. Raw ids flow
 * from dataLiveData through the transform mapper into dataUiLiveData, and the mediator wraps them
 * in RadioUi. The init block hands loading off to the base class.
 */
package com.veldevex.bullhorn.ui.main.fragment.radio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel

class RadioViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
    settingsRepository: SettingsRepository,

    ) : DataScreenViewModel(appRepository
) {

    /**
     * Read on demand, so each load uses whatever network id the settings LiveData holds at that
     * moment.
     */
    private val networkId: String? get() = networkIdLiveData.value

    val networkIdLiveData: LiveData<String?> = settingsRepository.networkIdLiveData

    /**
     * Must stay below networkIdLiveData, because getInitValue reads networkId through it while
     * this field is being initialized.
     */
    override val dataLiveData = MutableLiveData<RadioData?>(getInitValue())

    /**
     * Null raw data maps to null UI data; otherwise the mapper resolves the id list into radio
     * entries.
     */
    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data, mapper ->
        data?.let { RadioDataUi(mapper.getRadios(it.radioIds)) }
    }

    override val stateUiLiveData = MediatorLiveData<RadioUi>().apply {
        // Seeding the value here keeps it non-null, which the !! in the source callback relies on.
        value = RadioUi(data = dataUiLiveData.value)
        addSource(dataUiLiveData) { dataUi ->
            value = value!!.copy(data = dataUi)
        }
    }

    init {
        initialLoad()
    }

    private fun getInitValue(): RadioData? {
        val liveData = libraryRepository.radios
        // The argument is set before currentValue is read so that cached ids match the current
        // network; the result is null when nothing is cached.
        liveData.setArg("network", networkId)
        return liveData.currentValue?.let {
            RadioData(radioIds = it)
        }
    }

    /** Implementation of [DataScreenViewModel.loadData] method. */
    override suspend fun loadData(flag: Int, curValue: RadioData?): Result<RadioData> {
        return try {
            val liveData = libraryRepository.radios
            liveData.setArg("network", networkId)
            // getOrThrow turns a failed load into an exception, which the catch then wraps as
            // Result.failure.
            val radioIds = liveData.load().getOrThrow()
            Result.success(RadioData(radioIds))
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    /**
     * The cast is unchecked: modelClass is ignored and a RadioViewModel is always returned.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>, extras: CreationExtras
        ): T = RadioViewModel(
            libraryRepository = ServiceLocator.libraryRepository,
            appRepository = ServiceLocator.appRepository,
            transformRepository = ServiceLocator.transformRepository,
            settingsRepository = ServiceLocator.settingsRepository,

            ) as T
    }
}
