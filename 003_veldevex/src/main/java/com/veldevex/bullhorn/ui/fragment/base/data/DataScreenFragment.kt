/*
 * Base fragment for a screen that shows a list inside a pull-to-refresh layout, with separate
 * loading and error views. onViewCreated wires the list adapter, the refresh gesture, the retry
 * button and the view model's events, then calls loadData to start observing state. The raw data
 * load state goes into the view model, which turns it into a screen load state that decides which
 * view is visible. Subclasses supply the view model, the adapter and render for the screen state.
 */
package com.veldevex.bullhorn.ui.fragment.base.data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.FragmentDataScreenBinding
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.utils.ScreenLoadState
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

abstract class DataScreenFragment<StateUi : Any, DataUi : Any, Data : Any> : BaseFragment() {

    private lateinit var binding: FragmentDataScreenBinding

    abstract val viewModel: DataScreenViewModel<StateUi, DataUi, Data>

    /**
     * This is the fragment's own lifecycle; stateUiLiveData and the other observers here use
     * viewLifecycleOwner.
     */
    protected val owner: LifecycleOwner get() = this

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDataScreenBinding.inflate(
            /* inflater = */ layoutInflater,
            /* parent = */ container,
            /* attachToParent = */ false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter and refresh layout are set up before loadData, so the first observed values
        // have views to render into.
        setupAdapter(binding.content.contentList)
        setupRefreshLayout()

        binding.content.contentRetry.setOnClickListener { retry() }

        viewModel.viewEvents.observe(viewLifecycleOwner) { event ->
            handleScreenEvent(event)
        }

        loadData()
    }

    protected abstract fun setupAdapter(recyclerView: RecyclerView)

    protected open fun loadData() {

        viewModel.stateUiLiveData.observe(viewLifecycleOwner) { state ->
            render(state!!)
        }

        // The raw data load state is not drawn here. It is handed back to the view model, and the
        // result returns through loadStateLiveData below.
        viewModel.dataLoadStateLiveData.observe(viewLifecycleOwner) { loadState ->
            viewModel.updateScreenLoadState(loadState!!)
        }

        viewModel.loadStateLiveData.observe(viewLifecycleOwner) { loadState ->
            renderLoadState(loadState)
        }
    }

    protected open fun setupRefreshLayout() {
        binding.content.contentLayout.apply {
            val color = getAttributeColor(this, R.attr.bhColorAccent)
            // The same accent color fills every slot, so the refresh spinner does not cycle
            // through colors.
            setColorSchemeColors(color, color, color)
            setOnRefreshListener { refresh() }
        }
    }

    abstract fun render(state: StateUi)

    private fun renderInitState(state: Boolean) {
        binding.content.run {
            setGone(contentLayout)
            setVisibleElseGone(contentLoading, !state)
            setGone(contentError)
        }
    }

    /**
     * For Success, Loading and Error, only the matching view is shown. The refresh spinner runs
     * only for Success with isRefreshing set.
     */
    private fun renderLoadState(state: ScreenLoadState) {
        binding.content.run {
            setVisibleElseGone(contentLayout, state is ScreenLoadState.Success)
            contentLayout.isRefreshing = state is ScreenLoadState.Success && state.isRefreshing
            setVisibleElseGone(contentLoading, state is ScreenLoadState.Loading)
            setVisibleElseGone(contentError, state is ScreenLoadState.Error)
            if (state is ScreenLoadState.Error) {
                // Post not found and user not found get their own messages. Any other error shows
                // the internet error text.
                contentErrorMessage.text = when (state.error) {
                    is DataError.PostNotFound -> getString(R.string.error_post_not_available)
                    is DataError.UserNotFound -> getString(R.string.error_user_not_available)
                    else -> getString(R.string.error_internet)
                }
            }
        }
    }

    /**
     * Offset 0 places the first row flush with the top of the list.
     */
    protected fun scrollListToTop() = (binding.content.contentList.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(0, 0)

    /**
     * Both retry and refresh delegate to the view model. The paging subclass also retries or
     * refreshes its adapter after calling these.
     */
    protected open fun retry() = viewModel.retry()

    protected open fun refresh() = viewModel.refresh()
}
