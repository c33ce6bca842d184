/*
 * Builds a paged list screen that stacks a header, the paged items and a footer load-state row in
 * one ConcatAdapter on the RecyclerView. The paging adapter's load-state listener feeds both the
 * footer and the view model. Pages come from the view model's pagingLiveData once loadData runs,
 * and render passes each state to the header. Search callbacks switch search mode and send query
 * changes through a delayed job that empties the list first.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.data

import androidx.appcompat.widget.SearchView
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.adapter.FooterLoadStateAdapter
import com.veldevex.bullhorn.ui.utils.SearchViewListener
import com.veldevex.bullhorn.ui.utils.setup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class DataPagingScreenFragment<State, ScreenData : Any, RepData : Any, PagingItem : Any>
    : DataScreenFragment<State, ScreenData, RepData>() {

    /**
     * Main.immediate keeps updateBlock on the main thread, and SupervisorJob stops one failed job
     * from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var searchView: SearchView? = null
    protected lateinit var adapter: ConcatAdapter

    abstract override val viewModel: DataPagingScreenViewModel<RepData, ScreenData, State, PagingItem>
    abstract val headerAdapter: DataHeaderAdapter<State, out RecyclerView.ViewHolder>
    abstract val pagingAdapter: PagingDataAdapter<PagingItem, out RecyclerView.ViewHolder>
    /**
     * Created on first use, and its retry button goes through retry(), which retries both the base
     * screen and the paging adapter.
     */
    private val footerAdapter by lazy {
        FooterLoadStateAdapter{
            retry()
        }
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        pagingAdapter.addLoadStateListener { state: CombinedLoadStates ->
            val hasItem = pagingAdapter.itemCount > 0
            footerAdapter.setLoadState(
                if(hasItem) state.append else LoadState.NotLoading(endOfPaginationReached = false)
            )
            // The view model turns the same event into screen-level loading, error and empty
            // flags.
            viewModel.updatePagingLoadState(state, hasItem)
        }
        // Order sets the layout: the header is at the top, the pages come next and the footer is
        // last.
        adapter = ConcatAdapter(headerAdapter, pagingAdapter, footerAdapter)
        recyclerView.also {
            it.layoutManager = createRecyclerLayoutManager()
            // Without an item animator, page and header changes redraw at once with no animation.
            it.itemAnimator = null
            it.adapter = adapter
        }
    }

    protected open fun createRecyclerLayoutManager(): RecyclerView.LayoutManager
            = LinearLayoutManager(requireContext())

    override fun loadData() {
        super.loadData()
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed even
        // if the fragment lives on.
        viewModel.pagingLiveData.observe(viewLifecycleOwner, { pagingData ->
            pagingAdapter.submitData(lifecycle, pagingData)
        })
    }

    override fun render(state: State) {
        headerAdapter.setState(state)
    }

    override fun retry() {
        super.retry()
        pagingAdapter.retry()
    }

    override fun refresh() {
        super.refresh()
        pagingAdapter.refresh()
    }

    fun setupSearchView(view: SearchView) {
        view.setup(object : SearchViewListener {
            override fun onStarted() {
                this@DataPagingScreenFragment.onSearchStarted()
            }
            override fun onFinished() {
                this@DataPagingScreenFragment.onSearchFinished()
            }
            override fun onQueryChanged(query: String) {
                this@DataPagingScreenFragment.onSearchTextChanged(query)
            }
        })
        this.searchView = view
    }

    protected fun startSearch() {
        // Does nothing until setupSearchView has stored a view.
        searchView?.isIconified = false
    }

    protected fun onSearchStarted() {
        viewModel.setSearchModeEnabled(true)
        // Jumps to the top so the results start in view.
        scrollListToTop()
    }

    protected fun onSearchFinished() {
        viewModel.setSearchModeEnabled(false)
        scrollListToTop()
    }

    protected fun onSearchTextChanged(query: String) {
        updatePagingData {
            viewModel.setSearchQuery(query)
        }
    }

    private var updatePagingDataJob: Job? = null
    /**
     * The list is cleared at once on every call, but only the last block within 100 ms runs. For
     * example, typing "a" then "ab" 50 ms apart cancels the first job, so only
     * setSearchQuery("ab") is applied.
     */
    protected fun updatePagingData(updateBlock: () -> Unit) {
        clearPagingData()
        updatePagingDataJob?.cancel()
        // Short delay so rapid successive updates only apply the last one
        updatePagingDataJob = scope.launch {
            delay(100)
            updateBlock()
        }
    }

    private fun clearPagingData() {
        pagingAdapter.submitData(lifecycle, PagingData.empty())
    }

    override fun onDestroy() {
        // Cancels a pending update so updateBlock cannot run after the fragment is destroyed.
        updatePagingDataJob?.cancel()
        updatePagingDataJob = null
        super.onDestroy()
    }
}
