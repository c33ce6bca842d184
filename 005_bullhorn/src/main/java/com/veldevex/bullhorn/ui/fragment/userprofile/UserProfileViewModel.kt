/*
 * Drives a user profile screen by mapping the repository's profile value to UI data and merging it
 * with the search and paging load state into one screen state. It also feeds a paged list of the
 * user's posts. The query from the search state selects the pager: each distinct query starts a
 * new pager, and the transform repository expands that pager's post ids into UI items.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.userprofile.UserProfileRepository
import com.veldevex.bullhorn.domain.userprofile.model.UserProfileData
import com.veldevex.bullhorn.ui.fragment.base.DataPagingScreenViewModel

class UserProfileViewModel(
	private val userId: String,
	private val userProfileRepository: UserProfileRepository,
	transformRepository: TransformRepository,
) : DataPagingScreenViewModel<UserProfileData, UserProfileDataUi, UserProfileUi, UserProfilePagingItem>() {
	
	class Factory(
		val userId: String,
	) : ViewModelProvider.Factory {
		override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
			return UserProfileViewModel(
				userId,
				ServiceLocator.userProfileRepository,
				ServiceLocator.transformRepository
			) as T
		}
	}
	
	override val repLoadedData: RepLoadedData<UserProfileData> =
		userProfileRepository.getData(userId)
	
	override val dataLiveData: LiveData<UserProfileDataUi> =
		transformRepository.mapLiveData(repLoadedData.valueLiveData) { repData, includeIds ->
			if (repData != null) {
				val user = includeIds.getUser(userId)
				UserProfileDataUi(user)
			} else {
				null
			}
		}
	
	/**
	 * The initial value is set before the sources are added, so each callback's copy changes one
	 * field of an existing state.
	 */
	override val stateLiveData: MediatorLiveData<UserProfileUi> =
		MediatorLiveData<UserProfileUi>().also {
			it.value = UserProfileUi(dataLiveData.value, searchLiveData.value!!)
			it.addSource(dataLiveData) { data -> it.value = it.value?.copy(data = data) }
			it.addSource(searchLiveData) { search -> it.value = it.value?.copy(search = search) }
			it.addSource(pagingLoadingStateLiveData) { loadingState ->
				it.value = it.value?.copy(loadingState = loadingState)
			}
		}
	
	/**
	 * Only the query is kept, and repeated values are dropped. If other search fields change while
	 * the query stays "cat", nothing is emitted and the current pager is kept.
	 */
	private val pagingParamsLiveData: LiveData<String> =
		Transformations.distinctUntilChanged(
			Transformations.map(searchLiveData) { it.query }
		)
	
	override val pagingLiveData: LiveData<PagingData<UserProfilePagingItem>> =
		Transformations.switchMap(pagingParamsLiveData) { searchQuery ->
			val pagingData = userProfileRepository.postsPagingData(userId, searchQuery)
				.cachedIn(this@UserProfileViewModel)
			transformRepository.mapLiveData(pagingData) { posts, mapper ->
				posts.map { postId -> UserProfilePagingItem(mapper.getExtendedPost(postId)) }
			}
		}
	
	init {
		refresh()
	}
	
	override fun refreshData() {
		userProfileRepository.refreshData(userId)
	}
}
