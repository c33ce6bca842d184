/*
 * Base fragment that binds the shared data screen layout to a DataScreenViewModel. On view
 * creation it wires pull-to-refresh, the list adapter hook and the retry button, and it watches
 * view events and the init flag. Only the OnInitialized event starts loadData. Repository load
 * states then go to the view model, which maps them to a ScreenLoadState. That state comes back to
 * renderLoadState, which shows at most one of the content, spinner or error panel.
 */
package com.veldevex.bullhorn.ui.fragment.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import com.veldevex.bullhorn.ui.utils.ScreenLoadState
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.KeyboardDismissingRecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator

abstract class DataScreenFragment<State, ScreenData, RepData> : BaseFragment(R.layout.fragment_data_screen) {

    abstract val viewModel: DataScreenViewModel<State, ScreenData, RepData>

    /**
     * Returns the fragment itself, so the state observer in loadData follows the fragment
     * lifecycle, while every other observer here uses viewLifecycleOwner.
     */
    private val owner: LifecycleOwner
        get() = this

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRefreshLayout()
        val contentList = requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.content_list)
        setupAdapter(contentList)
        requireView().findViewById<AppCompatImageView>(R.id.content_retry).setOnClickListener {
            retry()
        }
        viewModel.viewEvents.observe(viewLifecycleOwner, ::handleScreenEvent)
        viewModel.initLiveData.observe(viewLifecycleOwner) {
            renderInitState(it)
        }
    }

    /**
     * Runs from handleScreenEvent when OnInitialized arrives. It closes the loop
     * dataLoadStateLiveData → updateScreenLoadState → loadStateLiveData → renderLoadState.
     */
    protected open fun loadData() {
        viewModel.stateLiveData.observe(owner, ::render)
        viewModel.dataLoadStateLiveData.observe(viewLifecycleOwner) {
            viewModel.updateScreenLoadState(it)
        }
        viewModel.loadStateLiveData.observe(viewLifecycleOwner) {
            renderLoadState(it)
        }
    }

    protected open fun setupRefreshLayout() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout)
        val color = refreshLayout.getAttributeColor(R.attr.bhColorAccent)
        // Passing the same accent color three times makes the refresh spinner cycle through a
        // single color.
        refreshLayout.setColorSchemeColors(color, color, color)
        refreshLayout.setOnRefreshListener(::refresh)
    }

    abstract fun render(state: State)

    /**
     * Before initialization the content and error panels stay hidden; the spinner shows while
     * state is false, so false gives a visible spinner and true gives a blank screen until load
     * states arrive.
     */
    private fun renderInitState(state: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout).setGone()
        requireView().findViewById<CircularProgressIndicator>(R.id.content_loading).setVisibleElseGone(!state)
        requireView().findViewById<LinearLayout>(R.id.content_error).setGone()
    }

    private fun renderLoadState(state: ScreenLoadState) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout)
            .setVisibleElseGone(state is ScreenLoadState.Success)
        // The swipe indicator spins only for Success with isRefreshing set, meaning a reload over
        // content that is already shown.
        requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout)
            .isRefreshing = state is ScreenLoadState.Success && state.isRefreshing
        requireView().findViewById<CircularProgressIndicator>(R.id.content_loading)
            .setVisibleElseGone(state is ScreenLoadState.Loading)
        requireView().findViewById<LinearLayout>(R.id.content_error)
            .setVisibleElseGone(state is ScreenLoadState.Error)
        // The same internet error text is shown whatever caused the Error state.
        if (state is ScreenLoadState.Error) {
            requireView().findViewById<AppCompatTextView>(R.id.content_error_message)
                .text = getString(R.string.error_internet)
        }
    }

    private fun handleScreenEvent(event: ScreenEvent) {
        // Any other event types are ignored by this base class.
        when (event) {
            is ScreenEvent.ShowNetworkError -> showToast(R.string.error_network)
            is ScreenEvent.OnInitialized -> loadData()
            else -> {}
        }
    }

    /**
     * Empty by default; subclasses attach their adapter to the content list here.
     */
    protected open fun setupAdapter(view: RecyclerView) {

    }

    /**
     * Requires the list's layout manager to be a LinearLayoutManager, because the cast fails
     * otherwise; offset 0 puts the first item flush with the top.
     */
    protected fun scrollListToTop() {
        (requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.content_list).layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(0, 0)
    }

    /**
     * Retry and refresh both end in the view model's refreshData.
     */
    protected open fun retry() {
        viewModel.retry()
    }

    protected open fun refresh() {
        viewModel.refresh()
    }

}
