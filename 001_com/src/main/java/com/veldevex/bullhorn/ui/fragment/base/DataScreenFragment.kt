/*
 * Base fragment for screens that show one list fed by a DataScreenViewModel. Once the view exists,
 * it wires up the swipe layout, the list, the retry button and the view-model events. An
 * OnInitialized event calls loadData, which subscribes render to the state and starts the
 * load-state chain. Repository load states pass through updateScreenLoadState, and the screen
 * state that comes back decides which of content, spinner or error panel is visible.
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

abstract class DataScreenFragment<State : Any, ScreenData, RepData>(
): BaseFragment(R.layout.fragment_data_screen) {

    abstract val viewModel: DataScreenViewModel<State, ScreenData, RepData>

    /**
     * Using the fragment as owner ties the state observer to the fragment rather than its view, so
     * it outlives view recreation.
     */
    private val owner: LifecycleOwner get() = this

    /**
     * Outlives the view, so when the view is rebuilt after loadData has run, onViewCreated
     * re-attaches the load-state observers to the new view lifecycle.
     */
    private var dataLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRefreshLayout()
        val list = requireView()
            .findViewById<KeyboardDismissingRecyclerView>(R.id.content_list)
        setupAdapter(list)
        requireView().findViewById<AppCompatImageView>(R.id.content_retry).setOnClickListener { retry() }
        viewModel.viewEvents.observe(viewLifecycleOwner) { handleScreenEvent(it) }
        viewModel.initLiveData.observe(viewLifecycleOwner) { renderInitState(it) }
        if (dataLoaded) observeLoadState()
    }

    /**
     * Empty hook where subclasses attach their adapter to the content list.
     */
    protected open fun setupAdapter(view: RecyclerView) {

    }

    protected open fun setupRefreshLayout() {
        val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout)
        val color = layout.getAttributeColor(R.attr.bhColorAccent)
        // Passing the same accent color three times gives the refresh spinner one steady color.
        layout.setColorSchemeColors(color, color, color)
        layout.setOnRefreshListener { refresh() }
    }

    protected open fun loadData() {
        viewModel.stateLiveData.observe(owner, ::render)
        dataLoaded = true
        observeLoadState()
    }

    private fun observeLoadState() {
        // The view model converts each repository load state into a screen state, which the next
        // observer renders.
        viewModel.dataLoadStateLiveData.observe(viewLifecycleOwner) { viewModel.updateScreenLoadState(it) }
        viewModel.loadStateLiveData.observe(viewLifecycleOwner) { renderLoadState(it) }
    }

    abstract fun render(state: State)

    private fun renderInitState(init: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout).setGone()
        // Until init is true, only the spinner shows; after that, all three panels stay hidden
        // until a load state arrives.
        requireView().findViewById<CircularProgressIndicator>(R.id.content_loading).setVisibleElseGone(!init)
        requireView().findViewById<LinearLayout>(R.id.content_error).setGone()
    }

    private fun renderLoadState(loadState: ScreenLoadState) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout).setVisibleElseGone(loadState is ScreenLoadState.Success)
        // The pull indicator spins only for Success(true), which the view model emits when a new
        // load starts over data already shown.
        requireView().findViewById<SwipeRefreshLayout>(R.id.content_layout).isRefreshing = loadState is ScreenLoadState.Success && loadState.isRefreshing
        requireView().findViewById<CircularProgressIndicator>(R.id.content_loading).setVisibleElseGone(loadState is ScreenLoadState.Loading)
        requireView().findViewById<LinearLayout>(R.id.content_error).setVisibleElseGone(loadState is ScreenLoadState.Error)
        if (loadState is ScreenLoadState.Error) {
            requireView().findViewById<AppCompatTextView>(R.id.content_error_message).text = getString(R.string.error_internet)
        }
    }

    private fun handleScreenEvent(event: ScreenEvent) {
        when (event) {
            is ScreenEvent.ShowNetworkError -> showToast(R.string.error_network)
            is ScreenEvent.OnInitialized -> loadData()
        }
    }

    protected fun scrollListToTop() {
        // The cast throws unless the list uses a LinearLayoutManager; offset 0 puts the first item
        // flush with the top.
        val listLayoutManager = requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.content_list).layoutManager as LinearLayoutManager
        listLayoutManager.scrollToPositionWithOffset(0, 0)
    }

    protected open fun retry() { viewModel.retry() }

    protected open fun refresh() { viewModel.refresh() }
}
