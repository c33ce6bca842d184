/*
 * Supplies the radio list screen's data, using a library loader scoped by the current network id.
 * The state is seeded from the loader's current value and refreshed through loadData. Raw
 * RadioData in dataLiveData is mapped by transformRepository into RadioDataUi, and stateUiLiveData
 * wraps that in RadioUi. initialLoad from DataScreenViewModel runs in init only after every
 * property above it has been assigned.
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
    settingsRepository: SettingsRepository
) : DataScreenViewModel<RadioData, RadioDataUi, RadioUi>(appRepository) {

    val networkIdLiveData: LiveData<String?> = settingsRepository.networkIdLiveData

    /**
     * This is a snapshot of the settings LiveData at call time and may be null.
     */
    private val networkId: String?
        get() = networkIdLiveData.value

    // data
    private fun getInitValue(): RadioData? {
        // The network argument is set on the loader before it is read, both here and in loadData.
        val loader = libraryRepository.radios
        loader.setArg("network", networkId)

        // With no current ids, the data starts as null, and the screen has nothing until a load
        // succeeds.
        val radioIds = loader.currentValue ?: return null
        return RadioData(radioIds)
    }

    /**
     * getInitValue runs during construction, after networkIdLiveData is assigned, because
     * properties initialize in declaration order.
     */
    override val dataLiveData: MutableLiveData<RadioData?> = MutableLiveData(getInitValue())

    override val dataUiLiveData: LiveData<RadioDataUi?> = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        if (repData != null) {
            RadioDataUi(mapper.getRadios(repData.radioIds))
        } else null
    }

    /**
     * flag and curValue are unused. Any throwable, including the one from getOrThrow, is returned
     * as Result.failure rather than thrown.
     */
    override suspend fun loadData(flag: Int, curValue: RadioData?): Result<RadioData> {
        return try {
            val loader = libraryRepository.radios
            loader.setArg("network", networkId)

            val radioIds = loader.load().getOrThrow()
            Result.success(RadioData(radioIds))
        } catch (e: Throwable){
            Result.failure(e)
        }
    }

    // general ui state
    override val stateUiLiveData = MediatorLiveData<RadioUi>().apply {
        // Seeding with the already-mapped data keeps value!! in the source callback from ever
        // seeing null.
        value = RadioUi(
            dataUiLiveData.value
        )

        addSource(dataUiLiveData) { uiData ->
            value = value!!.copy(data = uiData)
        }
    }

    // init
    init {
        // Placed after all overridden LiveData fields so that initialLoad sees them initialized.
        initialLoad()
    }

    object Factory: ViewModelProvider.Factory {
        /**
         * As a singleton object, it builds each model with ServiceLocator repositories, ignoring
         * modelClass and extras.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return RadioViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
                settingsRepository = ServiceLocator.settingsRepository
            ) as T
        }
    }
}
