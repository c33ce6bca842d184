/*
 * Base screen for paged lists. A subclass supplies a view model, a PagingDataAdapter and an
 * empty-text string, and this class stacks a header adapter, the paging adapter and a footer
 * adapter into one ConcatAdapter. Load-state changes go from the paging adapter to the view model
 * through updatePagingLoadState. They come back as ScreenLoadState, which drives view visibility,
 * and as State, which drives the header. Swipe-to-refresh calls refresh, while the header, footer
 * and error view all call the same retry.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.paging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentDataScreenBinding
import com.veldevex.bullhorn.ui.adapter.FooterLoadStateAdapter
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment
import com.veldevex.bullhorn.ui.model.ScreenLoadState
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

internal abstract class PagingScreenFragment<State : PagingScreenStateUi, PagingItem : Any>
    : BaseMainFragment() {

    abstract val viewModel: PagingScreenViewModel<State, PagingItem>

    abstract val pagingAdapter: PagingDataAdapter<PagingItem, out RecyclerView.ViewHolder>

    @get:StringRes
    abstract val emptyTextResId: Int

    /**
     * Created lazily, on first use in setupAdapter.
     */
    private val footerAdapter by lazy {
        FooterLoadStateAdapter {
            retry()
        }
    }

    /**
     * Lazy so that the abstract emptyTextResId is read only after the subclass is fully
     * constructed, not during base-class construction.
     */
    private val headerAdapter by lazy {
        PagingHeaderAdapter(emptyTextResId) {
            retry()
        }
    }

    private lateinit var binding: BhFragmentDataScreenBinding

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // Inflates into the container and attaches the views. binding must be assigned here,
        // before onViewCreated and the setup methods read it.
        binding = BhFragmentDataScreenBinding.inflate(layoutInflater, container, true)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            render(state)
        }

        setupRefreshLayout()
        // Registers the load-state listener before the paging observer below calls submitData, so
        // the view model receives the first load states.
        setupAdapter(binding.content.contentList)

        binding.content.contentRetry.setOnClickListener {
            retry()
        }

        viewModel.loadStateLiveData.observe(viewLifecycleOwner) { screenState ->
            renderLoadState(screenState)
        }
        viewModel.pagingLiveData.observe(viewLifecycleOwner) { pagingData ->
            pagingAdapter.submitData(lifecycle, pagingData)
        }
    }

    private fun setupRefreshLayout() {
        val contentLayout = binding.content.contentLayout

        val accentColor = contentLayout.getAttributeColor(R.attr.bhColorAccent)
        // The same accent color is repeated so every segment of the refresh spinner has one color.
        val colors = intArrayOf(accentColor, accentColor, accentColor)

        contentLayout.setColorSchemeColors(*colors)
        contentLayout.setOnRefreshListener {
            refresh()
        }
    }

    private fun setupAdapter(view: RecyclerView) {
        pagingAdapter.addLoadStateListener { state: CombinedLoadStates ->
            val hasItems = pagingAdapter.itemCount > 0

            // Append progress and errors appear only below existing rows. With no items the footer
            // is held at NotLoading(false), so the empty placeholder or the full-screen states
            // stand alone.
            val footerState = if (hasItems) {
                state.append
            } else {
                LoadState.NotLoading(false)
            }
            footerAdapter.setLoadState(footerState)

            // hasItems lets the view model derive isEmpty, which returns through stateLiveData to
            // pick the header or the placeholder.
            viewModel.updatePagingLoadState(state, hasItems)
        }

        view.layoutManager = LinearLayoutManager(requireContext())
        view.itemAnimator = null
        // Order matters: header rows sit above the paged items and footer rows sit below them.
        view.adapter = ConcatAdapter(
            headerAdapter,
            pagingAdapter,
            footerAdapter,
        )
    }

    private fun renderLoadState(state: ScreenLoadState) = with(binding.content) {
        contentLayout.setVisibleElseGone(state is ScreenLoadState.Success)
        // The refresh spinner shows only while content is visible and the view model marks a
        // refresh in progress.
        contentLayout.isRefreshing = state is ScreenLoadState.Success && state.isRefreshing

        contentLoading.setVisibleElseGone(state is ScreenLoadState.Loading)

        contentError.setVisibleElseGone(state is ScreenLoadState.Error)
        if (state is ScreenLoadState.Error) {
            // A single fixed message is shown for every error state, whatever the cause.
            contentErrorMessage.text = getString(R.string.bh_error_internet)
        }
    }

    private fun render(state: State) {
        // Only the paging part of the screen state reaches this class; subclasses handle the rest.
        headerAdapter.setState(state.pagingState)
    }

    protected fun retry() {
        pagingAdapter.retry()
    }

    private fun refresh() {
        pagingAdapter.refresh()
    }
}
