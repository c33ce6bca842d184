/*
 * Backs the explore screen: it loads three id lists (recent searched users, featured posts,
 * featured users) for the current network, turns them into UI models, and builds paged search
 * results. Data flows from dataLiveData through dataUiLiveData into stateUiLiveData, which also
 * merges the search, tab and paging-load state. pagingLiveData watches only the search and tab
 * parts of that state and swaps in a new pager when they change. Properties are initialized top to
 * bottom, so each one relies on the ones declared above it.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.liveData
import androidx.paging.map
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataPagingScreenViewModel
import com.veldevex.bullhorn.utils.PagingUtils
import kotlinx.coroutines.launch

class ExploreViewModel(
    private val libraryRepository: LibraryRepository,
    appRepository: AppRepository,
    transformRepository: TransformRepository,
    settingsRepository: SettingsRepository
) : DataPagingScreenViewModel<
        ExploreData,
        ExploreDataUi,
        ExploreUi,
        ExplorePagingItem
        >(appRepository) {

    // Ignores modelClass and extras and always builds an ExploreViewModel from the ServiceLocator
    // repositories, so it is only valid when asked for this class.
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return ExploreViewModel(
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                transformRepository = ServiceLocator.transformRepository,
                settingsRepository = ServiceLocator.settingsRepository
            ) as T
        }
    }

    /** network id live data */
    val networkIdLiveData = settingsRepository.networkIdLiveData

    // Falls back to an empty string while the network id is still unset, and every repository call
    // below receives that value.
    private val networkId: String
        get() = networkIdLiveData.value ?: ""

    /** tab live data */
    private val tabLiveData = MutableLiveData<ExploreTab>(ExploreTab.Users)

    // Nullable only because LiveData values are nullable; the tab starts as Users and is only set
    // to non-null tabs.
    val currentTab: ExploreTab?
        get() = tabLiveData.value

    /** data live data */
    override val dataLiveData = MutableLiveData<ExploreData?>(getInitValue())
    // A null data value maps to null UI data, so the UI has no data section until all three lists
    // exist.
    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data, transform ->
        data?.let {
            ExploreDataUi(
                recentUsers = transform.getUsers(data.recentUserIds),
                featuredPosts = transform.getPosts(data.featuredPostIds),
                featuredUsers = transform.getUsers(data.featuredUserIds)
            )
        }
    }

    /** ui state live data */
    override val stateUiLiveData = MediatorLiveData<ExploreUi>().apply {

        // The seed value must be set before the addSource calls, whose value!! relies on it.
        // tabLiveData and dataUiLiveData are declared above so they are already initialized here;
        // the search and paging sources come from the base class.
        value = ExploreUi(
            data = dataUiLiveData.value,
            search = searchLiveData.value!!,
            tab = tabLiveData.value!!
        )

        // Each source replaces only its own field through copy, so updates from different sources
        // never overwrite each other.
        addSource(dataUiLiveData) { data ->
            value = value!!.copy(
                data = data
            )
        }

        addSource(searchLiveData) { search ->
            value = value!!.copy(
                search = search
            )
        }

        addSource(tabLiveData) { tab ->
            value = value!!.copy(
                tab = tab
            )
        }

        // Feeds the paging load state back into the UI state; distinctUntilChanged below keeps
        // this from rebuilding the pager.
        addSource(pagingLoadingStateLiveData) { state ->
            value = value!!.copy(
                pagingState = state
            )
        }
    }

    /** paging data live data */
    override val pagingLiveData = stateUiLiveData
        .map { ui -> ExplorePagingParamsUi(ui.search, ui.tab) }
        .distinctUntilChanged()
        .switchMap { params ->
            val pagingData = when {
                // Outside search mode an empty pager is used, so no results are shown. For
                // example, switching from Users to Posts with the same query creates a new
                // searchPosts pager with a page size of 20.
                params.search.inSearchMode -> when (params.tab) {
                    ExploreTab.Users -> libraryRepository.searchUsers
                        .getPagingData(
                            networkId = networkId,
                            query = params.search.query,
                            pageSize = 20,
                            caching = false
                        )
                    ExploreTab.Posts -> libraryRepository.searchPosts
                        .getPagingData(
                            networkId = networkId,
                            query = params.search.query,
                            pageSize = 20,
                            caching = false
                        )
                }

                else -> PagingUtils.createEmptyPager<String>().liveData
            }
            // cachedIn ties the paging data to this ViewModel's scope. Each item is then mapped
            // for the tab that was active when the pager was created, and items that are not
            // available are dropped.
            transformRepository.mapLiveData(pagingData.cachedIn(this@ExploreViewModel)) { data, transform ->
                data
                    .map { item -> transform.getExplorePagingItem(params.tab, item) }
                    .filter { item -> item.isAvailable }
            }
        }

    // init
    init {
        // Placed after all property initializers so the load sees fully built LiveData fields.
        initialLoad()
    }

    //region Data override

    /** init value */
    private fun getInitValue(): ExploreData? {

        // Reads only the values that are already held, with no loading; if any of the three is
        // missing the start value is null and the screen waits for loadData.
        val recentSearches = libraryRepository.recentSearchUsers
            .apply { setArg("network", networkId) }
            .currentValue
            ?: return null

        val featuredPosts = libraryRepository.featuredPosts
            .apply { setArg("network", networkId) }
            .currentValue
            ?: return null

        val featuredUsers = libraryRepository.featuredUsers
            .apply { setArg("network", networkId) }
            .currentValue
            ?: return null

        return ExploreData(
            recentUserIds = recentSearches,
            featuredPostIds = featuredPosts,
            featuredUserIds = featuredUsers
        )
    }

    /** load data */
    override suspend fun loadData(flag: Int, curValue: ExploreData?) = runCatching {
        // The three loads run one after another; the first failure throws from getOrThrow, and
        // runCatching turns it into a failed Result with no partial data.
        val recentUserIds = libraryRepository.recentSearchUsers
            .apply { setArg("network", networkId) }
            .load()
            .getOrThrow()

        val featuredPostIds = libraryRepository.featuredPosts
            .apply { setArg("network", networkId) }
            .load()
            .getOrThrow()

        val featuredUserIds = libraryRepository.featuredUsers
            .apply { setArg("network", networkId) }
            .load()
            .getOrThrow()

        ExploreData(
            recentUserIds = recentUserIds,
            featuredPostIds = featuredPostIds,
            featuredUserIds = featuredUserIds
        )
    }

    //endregion

    /** set current tab */
    fun setCurrentTab(tab: ExploreTab) {
        // A new tab changes the paging params, so switchMap replaces the pager with one for the
        // new tab.
        tabLiveData.value = tab
    }

    /** refresh recent searches */
    fun refreshRecentSearches() {
        // Without loaded data there is nothing to merge the new list into, so nothing is fetched.
        val value = dataValue ?: return
        viewModelScope.launch {
            // Only recentUserIds is replaced. The other fields come from the current data value,
            // and on failure the data is left unchanged.
            libraryRepository.recentSearchUsers
                .apply { setArg("network", networkId) }
                .load()
                .onSuccess { recentUserIds ->
                    updateDataValue((dataValue ?: value).copy(recentUserIds = recentUserIds))
                }
        }
    }
}
