/*
 * Loads one post's details, maps them to UI models, and merges them with the selected tab into one
 * screen-state stream. The repository value feeds dataLiveData through a mapper. dataLiveData and
 * tabLiveData are both sources of the MediatorLiveData stateLiveData, and each source replaces
 * only its own field through copy. The init block seeds and wires stateLiveData before calling
 * refresh once. refreshData asks the repository to reload using both the post id and the user id.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.postdetails.PostDetailsRepository
import com.veldevex.bullhorn.domain.postdetails.model.PostDetailsData
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.DataScreenViewModel

class PostDetailsViewModel(
    private val userId: String,
    private val postId: String,
    private val postDetailsRepository: PostDetailsRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
) : DataScreenViewModel(appRepository) {

    /**
     * This holder is keyed only by postId, and its valueLiveData feeds the mapping below.
     */
    override val repLoadedData: RepLoadedData<PostDetailsData> =
        postDetailsRepository.getData(postId)

    override val dataLiveData: LiveData<PostDetailsDataUi> = transformRepository.mapLiveData(
        repLoadedData.valueLiveData
    ) { repData, mapper ->
        repData?.run {
            PostDetailsDataUi(
                post = mapper.getExtendedPost(postId),
                recommendedUsers = mapper.getUsers(recommendedUserIds)
            )
        }
    }

    private val tabLiveData = MutableLiveData(PostDetailsTab.Details)

    override val stateLiveData: MediatorLiveData<PostDetailsUi>

    init {
        stateLiveData = MediatorLiveData()
        // The state is seeded before the sources are added, so the non-null assertions in both
        // handlers hold. The tab starts as Details.
        stateLiveData.value = PostDetailsUi(
            data = dataLiveData.value,
            tab = tabLiveData.value!!
        )
        stateLiveData.addSource(dataLiveData) { data ->
            val current = stateLiveData.value!!
            stateLiveData.value = current.copy(data = data)
        }
        stateLiveData.addSource(tabLiveData) { tab ->
            val current = stateLiveData.value!!
            stateLiveData.value = current.copy(tab = tab)
        }
        // This runs only after stateLiveData has been seeded and both of its sources are attached.
        refresh()
    }

    override fun refreshData() {
        postDetailsRepository.refreshData(postId, userId)
    }

    fun setCurrentTab(tab: PostDetailsTab) {
        tabLiveData.value = tab
    }

    class Factory(
        val userId: String,
        val postId: String,
    ) : ViewModelProvider.Factory {
        /**
         * Builds the view model from the stored ids and the ServiceLocator repositories. It does
         * not use modelClass or extras.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PostDetailsViewModel(
                userId = userId,
                postId = postId,
                postDetailsRepository = ServiceLocator.postDetailsRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository
            ) as T
        }
    }
}
