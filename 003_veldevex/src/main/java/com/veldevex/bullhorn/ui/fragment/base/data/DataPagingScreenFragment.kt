/*
 * Extends the data screen with a paged list. One RecyclerView shows a header fed by the screen
 * state, then the paged items, then a footer for append loading and retry, joined in that order by
 * a ConcatAdapter. Each paging load change goes from the adapter to the view model. Search view
 * events switch search mode, clear the list and pass the query to the view model.
 */
package com.veldevex.bullhorn.ui.fragment.base.data

import androidx.appcompat.widget.SearchView
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.adapter.FooterLoadStateAdapter
import com.veldevex.bullhorn.ui.utils.SearchViewListener
import com.veldevex.bullhorn.ui.utils.setup

abstract class DataPagingScreenFragment<State : Any, ScreenData : Any, RepData : Any, PagingItem : Any>
    : DataScreenFragment<State, ScreenData, RepData>() {

    abstract override val viewModel: DataPagingScreenViewModel<State, ScreenData, RepData, PagingItem>

    abstract val headerAdapter: DataHeaderAdapter<State, out RecyclerView.ViewHolder>
    abstract val pagingAdapter: PagingDataAdapter<PagingItem, out RecyclerView.ViewHolder>
    private val footerAdapter: FooterLoadStateAdapter by lazy {
        FooterLoadStateAdapter { retry() }
    }

    protected lateinit var adapter: ConcatAdapter

    override fun setupAdapter(recyclerView: RecyclerView) {

        // Runs on every paging load state change. The footer gets the append state only when items
        // exist, so an empty list gets a plain not-loading footer. The view model gets the same
        // change to work out the screen's paging state.
        pagingAdapter.addLoadStateListener { loadState ->

            val hasItems = pagingAdapter.itemCount > 0
            footerAdapter.setLoadState(
                if (hasItems) loadState.append
                else LoadState.NotLoading(false)
            )

            viewModel.updatePagingLoadState(loadState, hasItems)
        }

        // The order sets the layout: header rows first, then paged items, then the footer.
        adapter = ConcatAdapter(headerAdapter, pagingAdapter, footerAdapter)

        recyclerView.layoutManager = createRecyclerLayoutManager()
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    protected open fun createRecyclerLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(requireContext())

    override fun loadData() {
        super.loadData()

        // This observer is added after super, so the base state observers already exist. Each new
        // PagingData replaces the adapter's current stream.
        viewModel.pagingLiveData.observe(viewLifecycleOwner) { data ->
            pagingAdapter.submitData(lifecycle, data)
        }
    }

    override fun render(state: State) = headerAdapter.setState(state)

    protected fun clearPagingData() {
        // Submitting an empty PagingData empties the list at once, ahead of any new load.
        pagingAdapter.submitData(lifecycle, PagingData.empty())
    }

    /**
     * Retries both the view model's screen data load and any failed page load in the adapter.
     */
    override fun retry() {
        super.retry()

        pagingAdapter.retry()
    }

    override fun refresh() {
        super.refresh()

        pagingAdapter.refresh()
    }

    private var searchView: SearchView? = null

    fun setupSearchView(view: SearchView) {
        setup(view, object : SearchViewListener {
            override fun onStarted() = onSearchStarted()

            override fun onFinished() = onSearchFinished()

            override fun onQueryChanged(query: String) = onSearchTextChanged(query)
        })
        searchView = view
    }

    protected fun startSearch() {
        // Expands the search view if one was set up; before setupSearchView this does nothing.
        searchView?.isIconified = false
    }

    /**
     * Both ends of search toggle search mode in the view model and then jump the list back to the
     * first row.
     */
    protected fun onSearchStarted() {
        viewModel.setSearchModeEnabled(true)
        scrollListToTop()
    }

    protected fun onSearchFinished() {
        viewModel.setSearchModeEnabled(false)
        scrollListToTop()
    }

    protected fun onSearchTextChanged(query: String) {
        // Old results are cleared first, so items from the previous query are not shown while the
        // new query loads.
        clearPagingData()
        viewModel.setSearchQuery(query)
    }
}
