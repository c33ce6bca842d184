/*
 * Loads the followed users for the download settings screen and turns them into screen state. Raw
 * DownloadSettingsData sits in dataLiveData and starts from the repository's cached followed
 * users. TransformRepository maps it into DownloadSettingsDataUi, a header flag plus the user
 * list. stateUiLiveData copies each mapped value into DownloadSettingsUi. The base class drives
 * loading through initialLoad and loadData.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel

class DownloadSettingsViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository)
    : DataScreenViewModel<DownloadSettingsData>(appRepository) {

    /**
     * initValue is a getter with no backing field, so reading it here works even though it is
     * declared further down.
     */
    private val dataLiveData: MediatorLiveData<DownloadSettingsData?> = MediatorLiveData<DownloadSettingsData?>().apply { value = initValue }
    private val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        dataUiLiveData(repData, mapper)
    }
    private val stateUiLiveData = MediatorLiveData<DownloadSettingsUi>().apply {
        // The seed value means updateState's non-null assertion never meets a null state.
        value = DownloadSettingsUi(data = dataUiLiveData.value)
        addSource(dataUiLiveData) { updateState(this, it) }
    }

    /**
     * Kotlin runs this after the properties above, so any override that initialLoad calls returns
     * LiveData that is already set up.
     */
    init {
        initialLoad()
    }

    override fun getDataLiveData(): MediatorLiveData<DownloadSettingsData?> {
        return dataLiveData
    }

    private val initValue: DownloadSettingsData?
        get() {
            // If no list is cached yet, the start value is null, and so are the UI data and the
            // state data.
            return libraryRepository.getFollowedUsers().currentValue?.let {
                DownloadSettingsData(it)
            }
        }

    override fun getDataUiLiveData(): LiveData<DownloadSettingsDataUi?> {
        return dataUiLiveData
    }

    override fun getStateUiLiveData(): MediatorLiveData<DownloadSettingsUi> {
        return stateUiLiveData
    }

    override suspend fun loadData(flag: Int, curValue: DownloadSettingsData?): Result<DownloadSettingsData> {
        return runCatching {
            // getOrThrow rethrows a failed load inside runCatching, which turns it into a failed
            // Result.
            val userIds = libraryRepository.getFollowedUsers().load().getOrThrow()
            DownloadSettingsData(userIds)
        }
    }

    /**
     * With zero followed users this yields a header with false and an empty item list, not null.
     */
    private fun dataUiLiveData(repData: DownloadSettingsData?, mapper: TransformRepository.Mapper): DownloadSettingsDataUi? {
        if (repData == null) return null
        val users = mapper.getUsers(repData.userIds)
        return DownloadSettingsDataUi(
            DownloadSettingsHeaderUi(
                users.isNotEmpty()
            ),
            DownloadSettingsItemsUi(
                users
            )
        )
    }

    private fun updateState(state: MediatorLiveData<DownloadSettingsUi>, data: DownloadSettingsDataUi?) {
        state.value = state.value!!.copy(data = data)
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * Always builds this view model from ServiceLocator repositories; modelClass and extras
         * are not read.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            with (extras) {
                return DownloadSettingsViewModel(
                    ServiceLocator.libraryRepository,
                    ServiceLocator.appRepository,
                    ServiceLocator.transformRepository
                ) as T
            }
        }
    }

}
