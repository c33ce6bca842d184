/*
 * Builds the download settings screen from the users followed in the library repository. The raw
 * data is a list of user ids. It starts from the repository's cached value and is replaced by the
 * results of loadData. transformRepository maps it into a UI model with a header flag and user
 * items, and stateUiLiveData wraps that model in the screen state. Kotlin sets up properties in
 * declaration order, so each LiveData exists before the next one reads it, and initialLoad runs
 * only after all of them.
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
    transformRepository: TransformRepository,
) : DataScreenViewModel<DownloadSettingsData, DownloadSettingsDataUi, DownloadSettingsUi>(appRepository) {

    override val dataLiveData: MediatorLiveData<DownloadSettingsData> = MediatorLiveData<DownloadSettingsData>().apply {
        value = getInitValue()
    }

    /**
     * Returns null when the repository holds no cached user list yet, so the screen has no data
     * until a load finishes.
     */
    private fun getInitValue(): DownloadSettingsData? {
        val cur = libraryRepository.followedUsers.currentValue ?: return null
        return DownloadSettingsData(cur)
    }

    override val dataUiLiveData: LiveData<DownloadSettingsDataUi?> = transformRepository.mapLiveData(dataLiveData) { repData, mapper ->
        if (repData == null) {
            null
        } else {
            val users = mapper.getUsers(repData.userIds)
            // The header is shown only when there is at least one followed user
            DownloadSettingsDataUi(
                header = DownloadSettingsHeaderUi(users.isNotEmpty()),
                items = DownloadSettingsItemsUi(users)
            )
        }
    }

    /**
     * Starts from the mapped value at construction time. Each later mapped value replaces only the
     * data field, and copy keeps the other state fields. The non-null assertion holds because
     * value is set on the line above.
     */
    override val stateUiLiveData: MediatorLiveData<DownloadSettingsUi> = MediatorLiveData<DownloadSettingsUi>().apply {
        value = DownloadSettingsUi(data = dataUiLiveData.value)
        addSource(dataUiLiveData) { data -> value = value!!.copy(data = data) }
    }

    /**
     * This block comes after the property declarations so that initialLoad sees fully initialised
     * LiveData.
     */
    init {
        initialLoad()
    }

    override suspend fun loadData(flag: Int, curValue: DownloadSettingsData?): Result<DownloadSettingsData> {
        // A failed load from getOrThrow, or any other throwable, is returned as Result.failure
        // instead of propagating.
        return try {
            val userIds = libraryRepository.followedUsers.load().getOrThrow()
            Result.success(DownloadSettingsData(userIds))
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    /**
     * Takes its dependencies from ServiceLocator and ignores modelClass and extras, so the cast is
     * valid only when this view model is the one requested.
     */
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return DownloadSettingsViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
