/*
 * Builds one UI state for the users network screen from the repository data, the search state, the
 * selected tab and the paging load state. Query and tab are taken out of that state, and each new
 * pair starts either a users or a posts paging stream that is cached in the view model and mapped
 * to list items. Kotlin runs property initializers in declaration order, so each LiveData here is
 * built only after the ones it reads. The init block calls refresh once all of them exist, and
 * refreshData asks the repository to reload using both ids.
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
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.usersnetwork.UsersNetworkRepository
import com.veldevex.bullhorn.ui.fragment.base.DataPagingScreenViewModel

class UsersNetworkViewModel(
    private val networkId: String,
    private val liveNetworkId: String,
    private val usersNetworkRepository: UsersNetworkRepository,
    transformRepository: TransformRepository
) : DataPagingScreenViewModel() {

    /**
     * Starts on Users, so the value is never null; the !! when the first state is built relies on
     * this.
     */
    private val tabLiveData = MutableLiveData<UsersNetworkTab>(UsersNetworkTab.Users)
    val currentTab get() = tabLiveData.value

    override val repLoadedData = usersNetworkRepository.getData(networkId)

    override val dataLiveData: LiveData<UsersNetworkDataUi> =
        transformRepository.mapLiveData(repLoadedData.valueLiveData, UsersNetworkDataUiMapper)

    override val stateLiveData = MediatorLiveData<UsersNetworkUi>().apply {
        // Seeds a full state before any source emits; searchLiveData must already hold a value, or
        // the !! throws.
        value = UsersNetworkUi(dataLiveData.value, searchLiveData.value!!, tabLiveData.value!!)

        val dataFunction = DataStateUpdater(this@apply)
        addSource(dataLiveData) { dataFunction(it) }

        val searchFunction = SearchStateUpdater(this@apply)
        addSource(searchLiveData) { searchFunction(it) }

        val tabFunction = TabStateUpdater(this@apply)
        addSource(tabLiveData) { tabFunction(it) }

        val pagingLoadingFunction = PagingLoadingStateUpdater(this@apply)
        addSource(pagingLoadingStateLiveData) { pagingLoadingFunction(it) }
    }

    /**
     * Data and loading updates leave query and tab unchanged, so they produce an equal params
     * object, and distinctUntilChanged keeps them from restarting paging. For example, query "a"
     * on Users stays one stream while pages load.
     */
    private val pagingParamsLiveData = Transformations.distinctUntilChanged(
        Transformations.map(stateLiveData) {
            UsersNetworkPagingParamsUi(it.search.query, it.tab)
        }
    )

    override val pagingLiveData: LiveData<PagingData<UsersNetworkPagingItem>>
            = Transformations.switchMap(pagingParamsLiveData) {
        val data = when (it.tab) {
            UsersNetworkTab.Users -> usersNetworkRepository.usersPagingData(networkId, it.searchQuery)
            UsersNetworkTab.Posts -> usersNetworkRepository.postsPagingData(networkId, it.searchQuery)
        }
        // Here this is the ViewModel, so the pages are cached in its scope and survive
        // configuration changes; each new params pair starts a new cached stream.
        val liveData = data.cachedIn(this)
        transformRepository.mapLiveData(liveData, PagingItemMapper(it))
    }

    /**
     * Declared after every property, so all the LiveData above are already built when refresh
     * runs.
     */
    init {
        refresh()
    }

    override fun refreshData() {
        usersNetworkRepository.refreshData(networkId, liveNetworkId)
    }

    fun setCurrentTab(tab: UsersNetworkTab) {
        tabLiveData.value = tab
    }

    class Factory(
        val networkId: String,
        val liveNetworkId: String
    ): ViewModelProvider.Factory {
        /**
         * The cast is unchecked because the factory returns this view model whatever modelClass is
         * asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return UsersNetworkViewModel(
                networkId,
                liveNetworkId,
                ServiceLocator.usersNetworkRepository,
                ServiceLocator.transformRepository) as T
        }
    }

}
