/*
 * Shows a category profile as one grid: header items from CategoryProfileHeaderAdapter (user cells
 * among them) followed by paged posts from CategoryProfilePagingAdapter. The base class combines
 * both, and `adapter.getWrappedAdapterAndPosition` maps a global position back to its adapter and
 * local index. Span sizing, the sticky header and grid margins all depend on that lookup and on
 * the header view types. The category id and title come from the "params" argument and feed the
 * view model, toolbar config and options sheet.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import android.view.MenuItem
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.bottom.category.CategoryOptionsBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.categoryProfile.adapter.CategoryProfileHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.categoryProfile.adapter.CategoryProfilePagingAdapter
import com.veldevex.bullhorn.ui.main.navigation.param.CategoryProfileParams
import com.veldevex.bullhorn.ui.utils.recycler.addGridItemDecoration
import com.veldevex.bullhorn.ui.utils.recycler.sticky.StickyHeaderItemDecoration

class CategoryProfileFragment :
    DataPagingScreenFragment<CategoryProfileUi, CategoryProfileDataUi, CategoryProfileData, CategoryProfilePagingItem>() {

    /**
     * The factory reads the category id through `params`, so arguments must be set before the view
     * model is first accessed.
     */
    override val viewModel: CategoryProfileViewModel by viewModels {
        CategoryProfileViewModel.Factory(params.categoryId)
    }

    /**
     * Both callbacks use requireBaseActivity, so first access must happen while the fragment is
     * attached.
     */
    private val postCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }

    private val userCallback by lazy {
        UserCallbackFactory.create(requireBaseActivity())
    }

    override val headerAdapter by lazy {
        CategoryProfileHeaderAdapter(userCallback = userCallback)
    }

    override val pagingAdapter by lazy {
        CategoryProfilePagingAdapter(postCallback = postCallback)
    }

    /**
     * Reads the arguments again on every access; if the arguments or the "params" entry are
     * absent, the cast of null to the non-null type throws.
     */
    private val params: CategoryProfileParams
        get() = arguments?.getParcelable<CategoryProfileParams>("params") as CategoryProfileParams

    override val fragmentConfig: FragmentConfig
        get() = FragmentConfig(
            title = params.title,
            menuResId = R.menu.bh_menu_user_profile
        )

    /**
     * Returns true for every item, including ids not matched here.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_options -> {
                CategoryOptionsBottomSheet.show(
                    supportFragmentManager,
                    params.categoryId
                )
            }
        }
        return true
    }

    override fun createRecyclerLayoutManager(): RecyclerView.LayoutManager {
        // With 3 spans, a user cell of span 1 fits three to a row, and any other item spans 3 and
        // fills a whole row.
        return GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // For example, if the header holds 4 items, global position 5 maps to the
                    // paging adapter at local index 1 and gets span 3.
                    val (wrappedAdapter, innerPosition) = adapter.getWrappedAdapterAndPosition(
                        position
                    )

                    // Header view types 1..3 are user cells taking a single column
                    val isUserItem = (wrappedAdapter is CategoryProfileHeaderAdapter
                            && headerAdapter.getItemViewType(innerPosition) in arrayOf(1, 2, 3))

                    return if (isUserItem) 1 else 3
                }
            }
        }
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        super.setupAdapter(recyclerView)

        // The decoration calls `isStickyHeader` to find which positions to pin and `headerView` to
        // build the view drawn as the pinned copy.
        recyclerView.addItemDecoration(
            StickyHeaderItemDecoration(
                isStickyHeader = { position ->
                    val (wrappedAdapter, innerPosition) = adapter.getWrappedAdapterAndPosition(
                        position
                    )
                    // Header view type 0 is the sticky one
                    wrappedAdapter is CategoryProfileHeaderAdapter
                            && headerAdapter.getItemViewType(innerPosition) == 0
                },
                headerView = { position ->
                    val (wrappedAdapter, innerPosition) = adapter.getWrappedAdapterAndPosition(
                        position
                    )

                    val holderType = wrappedAdapter.getItemViewType(innerPosition)
                    val viewHolder = wrappedAdapter.onCreateViewHolder(recyclerView, holderType)

                    if (wrappedAdapter is CategoryProfileHeaderAdapter) {
                        // Only header holders are bound; a holder from the paging adapter is
                        // returned with its layout unbound.
                        wrappedAdapter.onBindViewHolder(viewHolder, innerPosition)
                    }

                    viewHolder.itemView
                }
            )
        )

        // The margin is the bh_item_margin dimension, and 1, 2 and 3 are the header view types
        // passed to the grid decoration.
        recyclerView.addGridItemDecoration(
            requireContext().resources.getDimensionPixelSize(R.dimen.bh_item_margin),
            1,
            2,
            3
        ) { view ->
            val rv = recyclerView
            val (wrappedAdapter, innerPosition) = adapter.getWrappedAdapterAndPosition(
                rv.getChildAdapterPosition(
                    view
                )
            )
            // For a paging row the lambda returns RecyclerView.NO_POSITION (-1), which matches
            // none of 1, 2 or 3.
            if (wrappedAdapter is CategoryProfileHeaderAdapter) {
                headerAdapter.getItemViewType(innerPosition)
            } else {
                RecyclerView.NO_POSITION
            }
        }
    }

}
