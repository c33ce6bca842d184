/*
 * Base fragment for screens that show one data list with shared loading, error, empty and
 * pull-to-refresh views. onViewCreated sets up the list adapter, the refresh layout and the retry
 * button, then observes view events and calls loadData. loadData renders the UI state, passes each
 * data load state to the view model, and shows the resulting screen load state. Subclasses supply
 * the view model, the adapter setup and render.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentDataScreenBinding
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment
import com.veldevex.bullhorn.ui.model.ScreenLoadState
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

abstract class DataScreenFragment<StateUi, DataUi, Data : Any> : BaseMainFragment() {

    abstract val viewModel: DataScreenViewModel<Data, DataUi, StateUi>

    private lateinit var binding: BhFragmentDataScreenBinding

    protected val owner: LifecycleOwner get() = this

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // Inflates straight into the container; binding is lateinit and must be set here before
        // onViewCreated reads it.
        binding = BhFragmentDataScreenBinding.inflate(layoutInflater, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter(binding.content.contentList)
        setupRefreshLayout()
        binding.content.contentRetry.setOnClickListener {
            retry()
        }

        viewModel.viewEvents.observe(viewLifecycleOwner) { handleScreenEvent(it) }
        loadData()
    }

    protected open fun loadData() {
        // Observed with viewLifecycleOwner, like the other streams.
        viewModel.stateUiLiveData.observe(viewLifecycleOwner) { render(it) }
        // Each data load state goes to the view model's updateScreenLoadState, and the visible
        // layout follows loadStateLiveData, observed below.
        viewModel.dataLoadStateLiveData.observe(viewLifecycleOwner) {
            viewModel.updateScreenLoadState(it)
        }
        viewModel.loadStateLiveData.observe(viewLifecycleOwner) { state ->
            renderLoadState(state)
        }
    }

    protected open fun setupRefreshLayout() {
        val contentLayout = binding.content.contentLayout
        val color = contentLayout.getAttributeColor(R.attr.bhColorAccent)
        // Fills all three refresh spinner colors with the same accent color, spread as varargs.
        contentLayout.setColorSchemeColors(*IntArray(3) { color })
        contentLayout.setOnRefreshListener { refresh() }
    }

    protected abstract fun setupAdapter(recyclerView: RecyclerView)

    abstract fun render(state: StateUi)

    private fun renderInitState(state: Boolean) {
        binding.content.apply {
            contentLayout.setGone()
            contentLoading.setVisibleElseGone(!state)
            contentError.setGone()
            contentEmpty.setGone()
        }
    }

    /**
     * Each view is shown only for its own state subtype, so exactly one of content, loading, error
     * or empty is visible at a time.
     */
    private fun renderLoadState(state: ScreenLoadState) {
        binding.content.apply {
            contentLayout.setVisibleElseGone(state is ScreenLoadState.Success)
            // The spinner stays on only while a Success state has isRefreshing set; every other
            // state clears it.
            contentLayout.isRefreshing = state is ScreenLoadState.Success && state.isRefreshing

            contentLoading.setVisibleElseGone(state is ScreenLoadState.Loading)

            contentError.setVisibleElseGone(state is ScreenLoadState.Error)

            if (state is ScreenLoadState.Empty) {
                contentEmpty.setVisible()
                contentEmptyPlaceholder.setTitle(getString(state.titleResId))
            } else contentEmpty.setGone()
            if (state is ScreenLoadState.Error)
                // PostNotFound and UserNotFound get their own messages; any other error shows the
                // internet error text.
                contentErrorMessage.text = when(state.error) {
                    is DataError.PostNotFound -> getString(R.string.bh_error_post_not_available)
                    is DataError.UserNotFound -> getString(R.string.bh_error_user_not_available)
                    else -> getString(R.string.bh_error_internet)
                }
        }
    }

    /**
     * The list must use a LinearLayoutManager (or subclass), or this cast throws; offset 0 puts
     * item 0 at the top edge.
     */
    protected fun scrollListToTop() {
        (binding.content.contentList.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(0, 0)
    }

    /**
     * Open so subclasses can add their own retry logic; the default only calls the view model.
     */
    protected open fun retry() {
        viewModel.retry()
    }

    protected open fun refresh() {
        viewModel.refresh()
    }

}
