/*
 * Adds a paged list to the data screen. A header adapter that renders screen state, the paging
 * adapter and a load-state footer are chained in one RecyclerView. Paged data flows from the view
 * model's LiveData into the adapter, and the adapter's load states flow back into the view model.
 * Retry and refresh reach both the base screen and the pager. An optional SearchView switches
 * search mode in the view model and clears old pages before each new query.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.adapter.FooterLoadStateAdapter
import com.veldevex.bullhorn.ui.utils.SearchViewListener
import com.veldevex.bullhorn.ui.utils.setup

abstract class DataPagingScreenFragment<State, ScreenData, RepData, PagingItem> :
    DataScreenFragment<State, ScreenData, RepData>() {

    private var searchView: SearchView? = null

    abstract val headerAdapter: DataScreenHeaderAdapter<State, out RecyclerView.ViewHolder>

    abstract val pagingAdapter: PagingDataAdapter<PagingItem, out RecyclerView.ViewHolder>

    /**
     * Created on first use; its retry callback goes through this fragment's retry, so the base
     * screen and the pager retry together.
     */
    private val footerAdapter by lazy { FooterLoadStateAdapter { retry() } }

    abstract override val viewModel: DataPagingScreenViewModel<State, ScreenData, RepData, PagingItem>

    override fun setupAdapter(view: RecyclerView) {
        super.setupAdapter(view)

        pagingAdapter.addLoadStateListener { loadState ->
            val hasItems = pagingAdapter.itemCount > 0
            // The footer shows the append state only once items exist. For an empty list it is
            // given NotLoading, so no footer appears under nothing.
            footerAdapter.setLoadState(if (hasItems) loadState.append else LoadState.NotLoading(false))
            viewModel.updatePagingLoadState(loadState, hasItems)
        }

        view.layoutManager = LinearLayoutManager(requireContext())
        // The order fixes the layout: header at the top, paged items in the middle and the footer
        // last.
        view.adapter = ConcatAdapter(headerAdapter, pagingAdapter, footerAdapter)
    }

    override fun loadData() {
        super.loadData()

        // Observed with the view lifecycle, so a recreated view receives the latest PagingData
        // again and stops observing when the view is destroyed.
        viewModel.pagingLiveData
            .observe(viewLifecycleOwner, Observer { pagingAdapter.submitData(lifecycle, it) })
    }

    override fun render(state: State) {
        headerAdapter.setState(state)
    }

    protected fun clearPagingData() = pagingAdapter.submitData(lifecycle, PagingData.empty())

    override fun retry() {
        super.retry()
        pagingAdapter.retry()
    }

    override fun refresh() {
        super.refresh()
        pagingAdapter.refresh()
    }

    fun setupSearchView(view: SearchView) {
        setup(view, object : SearchViewListener {
            override fun onStarted() = onSearchStarted()

            override fun onFinished() = onSearchFinished()

            override fun onQueryChanged(query: String) = onSearchTextChanged(query)
        })

        // Kept only for startSearch, which does nothing until this method has been called.
        searchView = view
    }

    protected fun startSearch() {
        searchView?.isIconified = false
    }

    protected fun onSearchStarted() {
        viewModel.setSearchModeEnabled(true)
        // Search results replace the list, so the view returns to the top rather than keeping an
        // old scroll offset.
        scrollListToTop()
    }

    protected fun onSearchFinished() {
        viewModel.setSearchModeEnabled(false)
        scrollListToTop()
    }

    protected fun onSearchTextChanged(query: String) {
        // Clear current adapter data to prevent showing obsolete data.
        clearPagingData()
        viewModel.setSearchQuery(query)
    }
}
