/*
 * Builds the state for a users and posts screen from the repository data for one networkId. Loaded
 * ids become display objects through the transform mapper. That result, the base class search and
 * paging state, and the selected tab are merged into one state LiveData. A paged list, chosen by
 * the tab and the search query, is derived from that state and rebuilt only when either of those
 * two values changes.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.usersnetwork.UsersNetworkRepository
import com.veldevex.bullhorn.domain.usersnetwork.model.UsersNetworkData
import com.veldevex.bullhorn.ui.fragment.base.DataPagingScreenViewModel

class UsersNetworkViewModel(
    private val networkId: String,
    private val liveNetworkId: String,
    private val usersNetworkRepository: UsersNetworkRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
) : DataPagingScreenViewModel(appRepository) {

    /**
     * Starts on Users, so the paging list built in the init chain is the users list until
     * setCurrentTab is called.
     */
    private val tabLiveData = MutableLiveData(UsersNetworkTab.Users)

    /**
     * The loaded data for networkId is exposed here; refreshData reloads it through the repository
     * rather than through this object.
     */
    override val repLoadedData: RepLoadedData<UsersNetworkData> = usersNetworkRepository.getData(networkId)

    /**
     * Must be declared before stateLiveData, because Kotlin runs property initializers in order
     * and stateLiveData reads dataLiveData.value when it is built.
     */
    override val dataLiveData = transformRepository.mapLiveData(repLoadedData.valueLiveData) { data, mapper ->
        if (data == null) return@mapLiveData null
        val linearStream = data.linearStream
        val liveNowPosts = mapper.getExtendedPosts(data.liveNowPostIds)
        val scheduledPosts = mapper.getExtendedPosts(data.scheduledPostIds)
        val featuredPosts = mapper.getExtendedPosts(data.featuredPostIds)
        val users = mapper.getUsers(data.featuredUserIds)
        UsersNetworkDataUi(linearStream, liveNowPosts, scheduledPosts, featuredPosts, users)
    }

    /**
     * The initial value must be set before any addSource, since each source callback copies
     * stateLiveData.value with !! and would throw on null.
     */
    override val stateLiveData = MediatorLiveData<UsersNetworkUi>().also { stateLiveData ->

        stateLiveData.value = UsersNetworkUi(dataLiveData.value, searchLiveData.value!!, tabLiveData.value!!)

        stateLiveData.addSource(dataLiveData) { data ->
            stateLiveData.value = stateLiveData.value!!.copy(data = data)
        }

        stateLiveData.addSource(searchLiveData) { search ->
            stateLiveData.value = stateLiveData.value!!.copy(search = search)
        }

        stateLiveData.addSource(tabLiveData) { tab ->
            stateLiveData.value = stateLiveData.value!!.copy(tab = tab)
        }

        // Paging load state also flows into the same state, so each load step emits a new state
        // object, even when the query and tab are unchanged.
        stateLiveData.addSource(pagingLoadingStateLiveData) { pagingLoadingState ->
            stateLiveData.value = stateLiveData.value!!.copy(pagingState = pagingLoadingState)
        }
    }

    /**
     * distinctUntilChanged compares the params by equals, so data or paging updates that leave the
     * query and tab the same do not rebuild the paged list.
     */
    private val pagingParamsLiveData: LiveData<UsersNetworkPagingParamsUi> = Transformations.distinctUntilChanged(
        Transformations.map(stateLiveData) { state ->
            buildPagingParams(state)
        }
    )

    /**
     * switchMap drops the previous paged LiveData whenever the params change, for example when the
     * tab switches from Users to Posts.
     */
    override val pagingLiveData: LiveData<PagingData<UsersNetworkPagingItem>> =
        Transformations.switchMap(pagingParamsLiveData) { data ->
            buildPagingLiveData(transformRepository, data)
        }

    init {
        refresh()
    }

    fun getCurrentTab(): UsersNetworkTab? {
        return tabLiveData.value
    }

    override fun refreshData() {
        usersNetworkRepository.refreshData(networkId, liveNetworkId)
    }

    fun setCurrentTab(tab: UsersNetworkTab) {
        tabLiveData.value = tab
    }

    private fun buildPagingParams(state: UsersNetworkUi): UsersNetworkPagingParamsUi {
        return UsersNetworkPagingParamsUi(state.search.query, state.tab)
    }

    private fun buildPagingLiveData(
        transformRepository: TransformRepository,
        params: UsersNetworkPagingParamsUi,
    ): LiveData<PagingData<UsersNetworkPagingItem>> {
        // The tab picks the repository source, and the same tab value later decides how each id is
        // mapped, so the two when blocks must stay in step.
        val data = when (params.tab) {
            UsersNetworkTab.Users -> usersNetworkRepository.usersPagingData(
                networkId,
                params.searchQuery,
            )

            UsersNetworkTab.Posts -> usersNetworkRepository.postsPagingData(
                networkId,
                params.searchQuery,
            )
        }
        // Caches the paging stream in this ViewModel's scope, so observers that resubscribe get
        // the same pages.
        val liveData = data.cachedIn(this)
        return transformRepository.mapLiveData(liveData) { data, mapper ->
            data.map { entityId ->
                when (params.tab) {
                    UsersNetworkTab.Users -> {
                        UsersNetworkPagingItem.UserItem(mapper.getUser(entityId))
                    }

                    UsersNetworkTab.Posts -> {
                        UsersNetworkPagingItem.PostItem(mapper.getExtendedPost(entityId))
                    }
                }
            }.filter {
                // Drops ids the mapper could not resolve, because a null user or post has nothing
                // to display.
                when (it) {
                    is UsersNetworkPagingItem.UserItem -> it.user != null
                    is UsersNetworkPagingItem.PostItem -> it.post != null
                }
            }
        }
    }

    /**
     * The requested modelClass is ignored, and the result is cast to T without a check.
     */
    class Factory(val networkId: String, val liveNetworkId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return UsersNetworkViewModel(
                networkId,
                liveNetworkId,
                usersNetworkRepository = ServiceLocator.usersNetworkRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
