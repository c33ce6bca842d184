/*
 * Builds the categories screen by plugging a CategoriesAdapter into DataScreenFragment, which
 * hands over the RecyclerView and each rendered CategoriesUi state. setupAdapter creates the
 * adapter and attaches it. render then passes non-null data to that adapter. Calling render before
 * setupAdapter throws, because the adapter is lateinit.
 */
package com.veldevex.bullhorn.ui.main.fragment.categories

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.CategoryCallback
import com.veldevex.bullhorn.ui.callback.CategoryCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment

class CategoriesFragment:
    DataScreenFragment<CategoriesUi, CategoriesDataUi, CategoriesData>() {

    override val viewModel: CategoriesViewModel by viewModels { CategoriesViewModel.Factory }

    override val fragmentConfig: FragmentConfig =
        FragmentConfig(R.string.bh_categories_title)

    /**
     * The lazy delegate defers requireBaseActivity until setupAdapter first needs the callback.
     */
    private val categoryCallback: CategoryCallback by lazy {
        CategoryCallbackFactory.create(requireBaseActivity())
    }

    private lateinit var adapter: CategoriesAdapter

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = CategoriesAdapter(categoryCallback)

        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // With no item animator, the adapter's whole-list refreshes redraw immediately without
            // animation.
            itemAnimator = null
            adapter = this@CategoriesFragment.adapter
        }
    }

    override fun render(state: CategoriesUi) {
        // Null data leaves the rows already shown unchanged.
        state.data?.let(adapter::setState)
    }
}
