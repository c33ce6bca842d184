package com.veldevex.bullhorn.ui.fragment.base.paging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.FragmentDataScreenBinding
import com.veldevex.bullhorn.ui.adapter.FooterLoadStateAdapter
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.utils.ScreenLoadState
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

/**
 * Base fragment for all screens which are displaying RecyclerView with its data loaded,
 * using the Android Paging Library.
 */
abstract class PagingScreenFragment<State : PagingScreenStateUi, PagingItem> : BaseFragment() {

    /**
     * Each fragment must provide its own ViewModel.
     */
    abstract val viewModel: PagingScreenViewModel<State, PagingItem>

    /**
     * Binding of the data screen layout, initialised in onCreateView.
     */
    private lateinit var binding: FragmentDataScreenBinding

    /**
     * Header adapter, customised for each fragment through its empty text.
     */
    private val headerAdapter: PagingHeaderAdapter by lazy {
        // Lazy so the abstract emptyTextResId is read on first use, after the subclass is
        // constructed, not while the base class is still initialising.
        PagingHeaderAdapter(emptyTextResId) { retry() }
    }

    /**
     * String resource handed to the header adapter for this screen.
     */
    abstract val emptyTextResId: Int

    /**
     * Each subclass is providing its own PagingDataAdapter.
     */
    abstract val pagingAdapter: PagingDataAdapter<PagingItem, out RecyclerView.ViewHolder>

    /**
     * Footer adapter. since this is shared for all Paging fragments, it's initialised here
     * @see com.veldevex.bullhorn.ui.adapter.FooterLoadStateAdapter
     */
    private val footerAdapter: FooterLoadStateAdapter by lazy {
        FooterLoadStateAdapter { retry() }
    }

    /**
     * Inflating the content screen layout and binding the data to xml layout file
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentDataScreenBinding.inflate(layoutInflater, container, false).apply {
        // Must be assigned here, before onViewCreated touches it, or the lateinit access throws.
        binding = this
    }.root

    /**
     * Initialising the listeners for viewModel's stateLiveData, loadStateLiveData and pagingLiveData
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner, so this observer is removed when the view is destroyed.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { render(it) }

        setupRefreshLayout()
        // The load state listener is added here, before pagingLiveData is observed, so the first
        // submitted data already reports its states.
        setupAdapter(binding.content.contentList)
        binding.content.contentRetry.setOnClickListener { retry() }

        viewModel.loadStateLiveData.observe(viewLifecycleOwner) { renderLoadState(it) }
        viewModel.pagingLiveData.observe(viewLifecycleOwner) {
            // Submitting new PagingData replaces the previous stream in the adapter.
            pagingAdapter.submitData(lifecycle, it)
        }
    }

    /**
     * Initialising the SwipeRefreshLayout: setting its colors and refresh action
     */
    private fun setupRefreshLayout() {
        binding.content.contentLayout.apply {
            val color = getAttributeColor(R.attr.bhColorAccent)
            // The same colour three times keeps the spinner one colour through its whole animation
            // cycle.
            setColorSchemeColors(color, color, color)
            setOnRefreshListener { refresh() }
        }
    }

    /**
     * Initialising the RecyclerView.Adapter: setting its adapter, layoutManager and listeners
     */
    private fun setupAdapter(view: RecyclerView) {
        // itemCount counts only paged items, not header or footer rows.
        pagingAdapter.addLoadStateListener { loadState ->
            val isEmpty = pagingAdapter.itemCount == 0

            // show a footer with progress bar when there are already some items
            footerAdapter.loadState = if (isEmpty) LoadState.NotLoading(false) else loadState.append

            // send paging load state into viewModel
            viewModel.updatePagingLoadState(loadState, !isEmpty)
        }

        view.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // No item animations run when pages are inserted or reloaded.
            itemAnimator = null
            // The order here is the on-screen order: header, items, footer.
            adapter = ConcatAdapter(headerAdapter, pagingAdapter, footerAdapter)
        }
    }

    /**
     * Rendering different loadingStates.
     *  - if State is Success -> show data screen and set refreshing state into SwipeRefreshLayout
     *  - if State is Loading -> show Loading screen
     *  - if State is Error -> show Error screen
     *  - if State is none above -> hide all the screens
     *
     *  @see ScreenLoadState
     */
    private fun renderLoadState(loadState: ScreenLoadState) {
        binding.content.apply {
            contentLayout.apply {
                setVisibleElseGone(loadState is ScreenLoadState.Success)
                // Only a refreshing Success keeps the spinner, and every other state stops it.
                isRefreshing = loadState is ScreenLoadState.Success && loadState.isRefreshing
            }
            contentLoading.setVisibleElseGone(loadState is ScreenLoadState.Loading)
            contentError.setVisibleElseGone(loadState is ScreenLoadState.Error)
            if (loadState is ScreenLoadState.Error) {
                // The same message is shown whatever error the state carries.
                contentErrorMessage.text = getString(R.string.error_internet)
            }
        }
    }

    /**
     * Each subclass has its own State (it's implementing @PagingScreenStateUi interface)
     * Each State has its own [pagingState]: a small piece of information regarding the pagination
     * which is going to change periodically while the data is being loaded.
     *
     * @see PagingScreenViewModel.pagingLoadingStateLiveData
     */
    private fun render(state: State) {
        headerAdapter.setState(state.pagingState)
    }

    /**
     * Reloading the paging data from scratch
     */
    private fun refresh() = pagingAdapter.refresh()

    /**
     * Retrying the failed page loads
     */
    protected fun retry() = pagingAdapter.retry()
}
