/*
 * Holds the radio ids for one network and exposes them, mapped to UI radios, as screen state for
 * the shared data-screen base class. The raw data starts from whatever the repository already
 * holds for the network, or null, and loadData fetches fresh ids. dataLiveData feeds the transform
 * mapping, whose output stateUiLiveData folds into RadioUi. Properties are declared before the
 * init block so they already exist when initialLoad runs.
 */
package com.veldevex.bullhorn.ui.fragment.radio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenViewModel

class RadioViewModel(
    private val networkId: String,
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
) : DataScreenViewModel(appRepository) {

    class Factory(
        val networkId: String
    ) : ViewModelProvider.Factory {
        /**
         * Always builds a RadioViewModel, whatever modelClass asks for, taking dependencies from
         * ServiceLocator.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return RadioViewModel(
                networkId,
                ServiceLocator.libraryRepository,
                ServiceLocator.appRepository,
                ServiceLocator.transformRepository
            ) as T
        }
    }

    private val dataLiveData = MutableLiveData(getInitValue())

    /**
     * Null raw data maps to null UI data; otherwise the mapper turns ids into radios.
     */
    private val dataUiLiveData: LiveData<RadioDataUi?> = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        repData?.let { RadioDataUi(mapper.getRadios(repData.radioIds)) }
    }

    private val stateUiLiveData = MediatorLiveData<RadioUi>().apply {
        // Seeded with a non-null RadioUi so the `!!` in updateState always has a value to copy.
        value = RadioUi(dataUiLiveData.value)
        addSource(dataUiLiveData) { updateState(this, it) }
    }

    init {
        initialLoad()
    }

    override fun getDataLiveData(): MutableLiveData<RadioData?> = dataLiveData

    private fun getInitValue(): RadioData? {
        // The network argument is set before reading currentValue; with nothing cached, the
        // initial data is null.
        val radioIds = libraryRepository.getRadios().apply { setArg("network", networkId) }.currentValue ?: return null
        return RadioData(radioIds)
    }

    override fun getDataUiLiveData(): LiveData<RadioDataUi?> = dataUiLiveData
    override fun getStateUiLiveData(): MediatorLiveData<RadioUi> = stateUiLiveData

    /**
     * runCatching turns an exception from getOrThrow into a failed Result. flag and curValue are
     * not used.
     */
    override suspend fun loadData(flag: Int, curValue: RadioData?): Result<RadioData> = runCatching {
        val radioIds = libraryRepository.getRadios().apply { setArg("network", networkId) }.load().getOrThrow()
        RadioData(radioIds = radioIds)
    }

    companion object {

        private fun updateState(data: MediatorLiveData<RadioUi>, dataUi: RadioDataUi?) {
            // copy keeps the other RadioUi fields and replaces only data.
            data.value = data.value!!.copy(data = dataUi)
        }
    }
}
