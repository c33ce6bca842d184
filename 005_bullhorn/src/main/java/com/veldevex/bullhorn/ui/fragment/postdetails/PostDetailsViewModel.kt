/*
 * Drives the post details screen by loading one post through the post details repository, turning
 * the raw value into UI data with the transform repository, and merging that with the selected tab
 * into one state object. Property initializers run in declaration order, so the tab and data
 * streams exist before the state mediator reads them. The init block calls refresh only after
 * every property is set.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.postdetails.PostDetailsRepository
import com.veldevex.bullhorn.domain.postdetails.model.PostDetailsData
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.DataScreenViewModel

class PostDetailsViewModel(
	private val userId: String,
	private val postId: String,
	private val postDetailsRepository: PostDetailsRepository,
	transformRepository: TransformRepository,
) : DataScreenViewModel<PostDetailsData, PostDetailsDataUi, PostDetailsUi>() {
	
	class Factory(
		val userId: String,
		val postId: String,
	) : ViewModelProvider.Factory {
		override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
			return PostDetailsViewModel(
				userId,
				postId,
				ServiceLocator.postDetailsRepository,
				ServiceLocator.transformRepository
			) as T
		}
	}
	
	/**
	 * Starts on the Details tab. The state mediator below reads this value with !!, so it must be
	 * declared before that mediator.
	 */
	private val tabLiveData = MutableLiveData(PostDetailsTab.Details)
	
	override val repLoadedData: RepLoadedData<PostDetailsData> =
		postDetailsRepository.getData(postId)
	
	override val dataLiveData: LiveData<PostDetailsDataUi> =
		transformRepository.mapLiveData(repLoadedData.valueLiveData) { repData, includeIds ->
			if (repData != null) {
				val extendedPosts = includeIds.getExtendedPost(postId)
				val users = includeIds.getUsers(repData.recommendedUserIds)
				PostDetailsDataUi(extendedPosts, users)
			} else {
				null
			}
		}
	
	/**
	 * The state is seeded with a full value before any source is added, so the ?.copy in each
	 * callback has a state to update. Each source replaces only its own field.
	 */
	override val stateLiveData: MediatorLiveData<PostDetailsUi> =
		MediatorLiveData<PostDetailsUi>().also {
			it.value = PostDetailsUi(dataLiveData.value, tabLiveData.value!!)
			it.addSource(dataLiveData) { data -> it.value = it.value?.copy(data = data) }
			it.addSource(tabLiveData) { tab -> it.value = it.value?.copy(tab = tab) }
		}
	
	init {
		refresh()
	}
	
	override fun refreshData() {
		postDetailsRepository.refreshData(postId, userId)
	}
	
	fun setCurrentTab(tab: PostDetailsTab) {
		tabLiveData.value = tab
	}
}
