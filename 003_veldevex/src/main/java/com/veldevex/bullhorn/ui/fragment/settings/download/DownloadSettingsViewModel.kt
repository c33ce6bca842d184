/*
 * Builds the download settings screen state from the ids of followed users. dataLiveData starts
 * from the repository's cached followed users, and loadData fetches a fresh list.
 * transformRepository maps that data into UI data by resolving the ids to users. stateUiLiveData
 * wraps that UI data in a DownloadSettingsUi. The properties are initialized in declaration order,
 * so each LiveData exists before the next one reads it, and initialLoad in init runs only after
 * all three are set.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenViewModel

class DownloadSettingsViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository
) : DataScreenViewModel<DownloadSettingsData, DownloadSettingsUi>(appRepository) {

    override val dataLiveData: MediatorLiveData<DownloadSettingsData?> =
        MediatorLiveData<DownloadSettingsData?>().apply {
            value = getInitValue()
        }

    override val dataUiLiveData: LiveData<DownloadSettingsDataUi?> =
        transformRepository.mapLiveData(dataLiveData, { repData, mapper ->
            if (repData != null) {
                // The header flag below depends on how many users the mapper resolves, not on how
                // many ids there are.
                val users = mapper.getUsers(repData.userIds)

                DownloadSettingsDataUi(
                    DownloadSettingsHeaderUi(users.isNotEmpty()),
                    DownloadSettingsItemsUi(users)
                )
            } else null
        })

    override val stateUiLiveData: MediatorLiveData<DownloadSettingsUi?> =
        MediatorLiveData<DownloadSettingsUi?>().apply {
            value = DownloadSettingsUi(dataUiLiveData.value)
            addSource(dataUiLiveData) {
                // Relies on the value seeded above; copy keeps the other DownloadSettingsUi fields
                // and swaps only data.
                value = value!!.copy(data = it)
            }
        }

    init {
        initialLoad()
    }

    private fun getInitValue(): DownloadSettingsData? {
        val followedUserIds = libraryRepository.followedUsers.currentValue
        // Null when nothing is cached yet, so the screen starts without data until a load
        // succeeds.
        return followedUserIds?.let { DownloadSettingsData(it) }
    }

    override suspend fun loadData(
        flag: Int,
        curValue: DownloadSettingsData?
    ): Result<DownloadSettingsData> = runCatching {
        // getOrThrow inside runCatching turns a failed load into a failed Result instead of
        // throwing.
        DownloadSettingsData(libraryRepository.followedUsers.load().getOrThrow())
    }

    @Suppress("UNCHECKED_CAST")
    class Factory : ViewModelProvider.Factory {
        /**
         * Always builds this view model from the ServiceLocator repositories, ignoring modelClass
         * and extras, so the cast to T is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras) =
            DownloadSettingsViewModel(
                ServiceLocator.libraryRepository,
                ServiceLocator.appRepository,
                ServiceLocator.transformRepository
            ) as T
    }
}
