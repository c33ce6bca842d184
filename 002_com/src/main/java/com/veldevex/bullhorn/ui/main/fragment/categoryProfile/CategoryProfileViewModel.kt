/*
 * Backs a category profile screen by holding the category's user ids and a paged stream of its
 * post ids, both turned into UI models through the transform repository's mapper. The init block
 * calls initialLoad, and the overridden loadData fetches the user ids. stateUiLiveData merges the
 * mapped users with the paging loading state into one UI object.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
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
) : DataPagingScreenViewModel<CategoryProfileData, CategoryProfileDataUi, CategoryProfileUi, CategoryProfilePagingItem>(
    appRepository
) {

    val networkIdLiveData = settingsRepository.networkIdLiveData

    /**
     * Seeded from the repository's current cached user ids, so users can show before loading
     * finishes; null when nothing is cached.
     */
    override val dataLiveData = MutableLiveData<CategoryProfileData?>(getInitValue())
    override val dataUiLiveData =
        transformRepository.mapLiveData(dataLiveData) { dataRep, mapper ->
            dataRep?.let { data ->
                CategoryProfileDataUi(
                    users = mapper.getUsers(data.userIds)
                )
            }
        }
    override val stateUiLiveData =
        MediatorLiveData<CategoryProfileUi>().apply {
            value = CategoryProfileUi(dataUiLiveData.value)
            // The non-null assertions depend on the value being set above before any source is
            // added.
            addSource(dataUiLiveData) { data -> value = value!!.copy(data = data) }
            addSource(pagingLoadingStateLiveData) { state ->
                value = value!!.copy(pagingState = state)
            }
        }
    /**
     * The network id is read once here, so later changes to networkIdLiveData do not restart
     * paging; cachedIn ties the cached pages to this ViewModel.
     */
    val pagingIdLiveData = libraryRepository.categoryPosts
        .postsPagingData(getNetworkId(), categoryId)
        .cachedIn(this)

    override val pagingLiveData =
        transformRepository.mapLiveData(pagingIdLiveData) { data, mapper ->
            data
                .map { postId -> CategoryProfilePagingItem(mapper.getPost(postId)) }
                .filter { item -> item.post != null }
        }

    /**
     * Falls back to an empty id when no network id is set.
     */
    private fun getNetworkId() = networkIdLiveData.value ?: ""

    private fun getInitValue() = libraryRepository.categoryUsers.getCurrentValue(
        getNetworkId(), categoryId
    )?.let { CategoryProfileData(it) }

    init {
        initialLoad()
    }

    override suspend fun loadData(
        flag: Int,
        curValue: CategoryProfileData?
    ): Result<CategoryProfileData> {
        // A failure from getOrThrow or any other throwable is returned as Result.failure.
        return try {
            val userIds = libraryRepository.categoryUsers.load(getNetworkId(), categoryId).getOrThrow()
            Result.success(CategoryProfileData(userIds))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Takes the repositories from ServiceLocator; the unchecked cast assumes modelClass is
     * CategoryProfileViewModel.
     */
    class Factory(private val categoryId: String) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return CategoryProfileViewModel(
                categoryId,
                ServiceLocator.libraryRepository,
                ServiceLocator.appRepository,
                ServiceLocator.settingsRepository,
                ServiceLocator.transformRepository
            ) as T
        }
    }
}
