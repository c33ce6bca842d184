/*
 * Backs the explore screen. It holds three id lists (recently searched users, featured posts and
 * featured users), maps them through transformRepository into ExploreDataUi, and merges that with
 * search, tab and paging state into one ExploreUi. Search and tab are reduced to paging params,
 * and each change of params swaps the paging source between user search, post search or an empty
 * pager. Paged ids are resolved to user or post items, and ids that resolve to null are dropped.
 * The tab changes through setCurrentTab, and refreshRecentSearches reloads only the recent-users
 * list.
 */
package com.veldevex.bullhorn.ui.fragment.explore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.liveData
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.data.DataPagingScreenViewModel
import com.veldevex.bullhorn.utils.PagingUtils
import kotlinx.coroutines.launch

class ExploreViewModel(
    private val networkId: String,
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
): DataPagingScreenViewModel<ExploreData, ExploreDataUi, ExploreUi, ExplorePagingItem, String>(appRepository) {

    private val tabLiveData = MutableLiveData<ExploreTab>(ExploreTab.Users)

    /**
     * Seeded from the repositories' cached values so the screen can draw at once; it stays null
     * when any of the three lists has no current value.
     */
    override val dataLiveData = MutableLiveData<ExploreData?>(getInitValue())

    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data, mapper ->
        data?.let {
            ExploreDataUi(
                recentUsers = mapper.getUsers(it.recentUserIds),
                featuredPosts = mapper.getPosts(it.featuredPostIds),
                featuredUsers = mapper.getUsers(it.featuredUserIds),
            )
        }
    }

    override val stateUiLiveData = MediatorLiveData<ExploreUi>().apply {
        // The value has to be set before any addSource, because every source callback copies from
        // value!!; search and tab must already be non-null here.
        value = ExploreUi(data = dataUiLiveData.value, search = searchLiveData.value!!, tab = tabLiveData.value!!)
        addSource(dataUiLiveData) { value = value!!.copy(data = it) }
        addSource(searchLiveData) { value = value!!.copy(search = it!!) }
        addSource(tabLiveData) { value = value!!.copy(tab = it!!) }
        // Paging state is stored only in this merged UI state and is not part of the paging
        // params.
        addSource(pagingLoadingStateLiveData) { value = value!!.copy(pagingState = it!!) }
    }

    /**
     * distinctUntilChanged drops params equal to the previous ones, so a data or pagingState
     * update only rebuilds the pager when the resulting params differ.
     */
    private val pagingParamsLiveData = stateUiLiveData.map { ExplorePagingParamsUi(it.search, it.tab) }.distinctUntilChanged()

    override val pagingLiveData: LiveData<PagingData<ExplorePagingItem>> = pagingParamsLiveData.switchMap { params ->
        val pagingData =
            if (params.search.inSearchMode) {
                when (params.tab) {
                    ExploreTab.Users -> libraryRepository.searchUsers.getPagingData(networkId, params.search.query, 20, false)
                    ExploreTab.Posts -> libraryRepository.searchPosts.getPagingData(networkId, params.search.query, 20, false)
                }
            }
            else {
                // Outside search mode the list is driven by an empty pager, so no results show.
                PagingUtils.createEmptyPager<String>().liveData
            }

        // cachedIn ties the loaded pages to the view model's scope, so a new observer receives
        // them without paging from the start again.
        transformRepository.mapLiveData(pagingData.cachedIn(this@ExploreViewModel)) { data, mapper ->
            data
                .map {
                    // Uses the tab captured with these params, so each id is resolved as the same
                    // kind the source returned.
                    when (params.tab) {
                        ExploreTab.Users -> ExplorePagingItem.UserItem(mapper.getUser(it))
                        ExploreTab.Posts -> ExplorePagingItem.PostItem(mapper.getPost(it, 14))
                    }
                }
                .filter {
                    // An item whose lookup gave null is removed, so the list only holds resolved
                    // users or posts.
                    when (it) {
                        is ExplorePagingItem.UserItem -> it.user != null
                        is ExplorePagingItem.PostItem -> it.post != null
                    }
                }
        }
    }

    init {
        // Runs after every property above is built, because Kotlin initializes members in
        // declaration order.
        initialLoad()
    }

    val currentTab: ExploreTab?
        get() = tabLiveData.value

    private fun getInitValue(): ExploreData? {
        // setArg selects this network before currentValue is read; the first list without a cached
        // value makes the whole result null.
        val recentUserIds = libraryRepository.recentSearchUsers.apply { setArg("network", networkId) }.currentValue ?: return null
        val featuredPostIds = libraryRepository.featuredPosts.apply { setArg("network", networkId) }.currentValue ?: return null
        val featuredUserIds = libraryRepository.featuredUsers.apply { setArg("network", networkId) }.currentValue ?: return null

        return ExploreData(recentUserIds, featuredPostIds, featuredUserIds)
    }

    override suspend fun loadData(flag: Int, curValue: ExploreData?): Result<ExploreData> {
        // The three loads run one after another; getOrThrow makes the first failure skip the rest
        // and return it as a failed Result.
        return try {
            val recentUserIds = libraryRepository.recentSearchUsers.apply { setArg("network", networkId) }.load().getOrThrow()
            val featuredPostIds = libraryRepository.featuredPosts.apply { setArg("network", networkId) }.load().getOrThrow()
            val featuredUserIds = libraryRepository.featuredUsers.apply { setArg("network", networkId) }.load().getOrThrow()

            Result.success(ExploreData(recentUserIds, featuredPostIds, featuredUserIds))
        }
        catch (error: Throwable) {
            Result.failure(error)
        }
    }

    fun setCurrentTab(tab: ExploreTab) {
        tabLiveData.value = tab
    }

    fun refreshRecentSearches() {
        // With no data yet there is nothing to patch, so nothing is loaded.
        val value = dataValue ?: return
        viewModelScope.launch {
            libraryRepository.recentSearchUsers.apply { setArg("network", networkId) }.load()
                .onSuccess { updateDataValue((dataValue ?: value).copy(recentUserIds = it)) }
        }
    }

    class Factory(val networkId: String): ViewModelProvider.Factory {
        /**
         * Always builds an ExploreViewModel from ServiceLocator dependencies, whatever modelClass
         * asks for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return ExploreViewModel(
                networkId,
                ServiceLocator.libraryRepository,
                ServiceLocator.appRepository,
                ServiceLocator.transformRepository,
            ) as T
        }
    }
}
