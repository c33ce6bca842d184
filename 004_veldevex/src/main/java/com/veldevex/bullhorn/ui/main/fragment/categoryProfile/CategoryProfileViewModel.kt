/*
 * Holds a category profile screen's state: the users who belong to the category and a paged feed
 * of its posts. dataLiveData starts from the cached user list, is refreshed through loadData, and
 * is mapped by the transform repository into CategoryProfileDataUi. stateUiLiveData merges that
 * with the base class's paging load state. Post ids are paged once, cached in this ViewModel and
 * resolved into post items.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataPagingScreenViewModel

class CategoryProfileViewModel(
    private val categoryId: String,
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    settingsRepository: SettingsRepository,
    transformRepository: TransformRepository
) : DataPagingScreenViewModel<CategoryProfileData, CategoryProfileDataUi, CategoryProfilePagingItem>(appRepository) {

    val networkIdLiveData: LiveData<String> = settingsRepository.getNetworkIdLiveData()
    override val dataLiveData = MutableLiveData(getInitValue())
    /**
     * Each emission resolves every user id through the mapper and keeps only the users in this
     * category; null data stays null.
     */
    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data, mapper ->
        if (data != null) {
            val users = mapper.getUsers(data.userIds).filter { it.belongsToCategory(categoryId) }
            CategoryProfileDataUi(users)
        } else null
    }

    /**
     * The seed value is non-null, so each source can copy the current state, and each source
     * changes only its own field.
     */
    override val stateUiLiveData = MediatorLiveData(CategoryProfileUi(dataUiLiveData.value)).apply {
        addSource(dataUiLiveData) { data -> value = value!!.copy(data = data) }
        addSource(pagingLoadingStateLiveData) { state -> value = value!!.copy(pagingState = state!!) }
    }

    /**
     * The network id is read once, while this property is built, so a later network id change does
     * not rebuild this stream.
     */
    val pagingIdLiveData: LiveData<PagingData<String>> = libraryRepository.getCategoryPosts()
        .postsPagingData(getNetworkId(), categoryId)
        .cachedIn(this)

    /**
     * Ids whose post the mapper cannot resolve give a null post and are dropped here.
     */
    override val pagingLiveData = transformRepository.mapLiveData(pagingIdLiveData) { data, mapper ->
        data.map { CategoryProfilePagingItem(mapper.getPost(it, 14)) }.filter { it.post != null }
    }

    /**
     * Runs after every property above is set, so initialLoad sees the LiveData fields already
     * created.
     */
    init {
        initialLoad()
    }

    private fun getNetworkId() = networkIdLiveData.value.orEmpty()

    /**
     * Returns null when no user list is cached, which leaves the UI data empty until loadData
     * succeeds.
     */
    private fun getInitValue(): CategoryProfileData? {
        return with(libraryRepository.getAllUsers()) {
            setArg("network", getNetworkId())
            val userIds = currentValue ?: return null
            CategoryProfileData(userIds)
        }
    }

    /**
     * Ignores flag and curValue; getOrThrow throws a load failure, and runCatching returns it as a
     * failed Result.
     */
    override suspend fun loadData(flag: Int, curValue: CategoryProfileData?): Result<CategoryProfileData> {
        return runCatching {
            // Use the cached user list when present, otherwise load it
            val allUserIds = with(libraryRepository.getAllUsers()) {
                setArg("network", getNetworkId())
                currentValue ?: load().getOrThrow()
            }
            return@runCatching CategoryProfileData(allUserIds)
        }
    }

    /**
     * Passes categoryId to each new instance and takes the repositories from ServiceLocator.
     */
    class Factory(private val categoryId: String): ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return CategoryProfileViewModel(
                categoryId = categoryId,
                libraryRepository = ServiceLocator.getLibraryRepository(),
                appRepository = ServiceLocator.getAppRepository(),
                settingsRepository = ServiceLocator.getSettingsRepository(),
                transformRepository = ServiceLocator.getTransformRepository()
            ) as T
        }
    }
}
