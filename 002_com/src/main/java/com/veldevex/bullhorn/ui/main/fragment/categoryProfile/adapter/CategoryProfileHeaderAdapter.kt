/*
 * Builds the flat row list for a category profile screen: a users section header, a load-state row
 * while users are missing or empty, the users as three-column grid cells, then a recent-posts
 * header and that list's own load state. setState triggers a full rebuild only when the incoming
 * state differs from the stored one. getItemViewType turns each row kind, and each user's column
 * slot, into a view type that onCreateViewHolder must recognise. User clicks go back through the
 * same list to find the user at a position.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhCategoryProfileHeaderItemBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.categoryProfile.CategoryProfileUi
import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.utils.recycler.GridItemPosition
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.user.UserFeedItemViewHolder

class CategoryProfileHeaderAdapter(userCallback: UserCallback
) : DataHeaderAdapter<CategoryProfileUi, RecyclerView.ViewHolder>() {
    /**
     * Rebuilt in full by update(); its indexes are the adapter positions used by binding, view
     * types and the user lookup.
     */
    private val items: MutableList<Item> = mutableListOf()
    /**
     * A default state with an empty items list means getItemCount returns 0 until update() runs.
     */
    private var state: CategoryProfileUi = CategoryProfileUi()
    /**
     * Resolves a position to its user, giving null for header or load-state rows and for positions
     * past the end instead of throwing.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { position ->
            (items.getOrNull(position) as? Item.UserItem)?.user
        }
    )

    override fun setState(state: CategoryProfileUi) {
        // Skips the rebuild and full redraw when an equal state is posted again.
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    private fun update() {
        // A local val lets state.data be smart cast to non-null after its null check below, which
        // the mutable property would not allow.
        val state = this.state
        items.clear()

        items.add(Item.ListHeader(R.string.bh_category_header_users))
        // Users count as loading only while data is null; empty also covers loaded data with no
        // users, e.g. zero users gives isLoading false, isEmpty true.
        val pagingState = PagingStateUi(
            isLoading = state.data == null,
            isEmpty = state.data == null || state.data.users.isEmpty(),
        )
        if (pagingState.isActive) {
            items.add(Item.LoadState(pagingState))
        }
        // GridItemPosition.calc gets the index and the column count, and its result later picks
        // one of three user view types.
        state.data?.users?.forEachIndexed { index, user ->
            items.add(
                Item.UserItem(
                user = user,
                position = GridItemPosition.calc(index, USERS_COLUMNS_COUNT),
            ))
        }

        // The posts header and the paging load state always come last; post rows themselves are
        // not part of this list.
        items.add(Item.ListHeader(R.string.bh_category_header_recent_posts))
        if (state.pagingState.isActive) {
            items.add(Item.LoadState(state.pagingState))
        }

        // The list is replaced wholesale, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_LIST_HEADER -> {
                val binding = BhCategoryProfileHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ListHeaderViewHolder(binding)
            }
            // All three user types build the same holder; only the view type carries the column
            // slot.
            TYPE_USER_FIRST_ITEM,
            TYPE_USER_MIDDLE_ITEM,
            TYPE_USER_LAST_ITEM ->
                UserFeedItemViewHolder(
                    parent = parent,
                    callback = userItemCallback,
                )
            // Load-state rows here show an empty state and have no retry action.
            TYPE_LOAD_STATE -> HeaderLoadStateViewHolder.create(
                parent = parent,
                showEmpty = true,
                retry = { },
            )
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Soft casts mean a mismatched holder is left unbound rather than throwing.
        when (val item: Item = items[position]) {
            is Item.ListHeader -> {
                (holder as? ListHeaderViewHolder)?.bind(item.titleResId)
            }
            is Item.UserItem -> {
                (holder as? UserFeedItemViewHolder)?.bind(item.user)
            }
            is Item.LoadState -> {
                (holder as? HeaderLoadStateViewHolder)?.bind(item.pagingState)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Every type returned here needs a matching branch in onCreateViewHolder, whose else
        // branch throws.
        return when(val item: Item = items[position]) {
            is Item.ListHeader -> {
                TYPE_LIST_HEADER
            }
            is Item.UserItem -> {
                when (item.position) {
                    GridItemPosition.First -> TYPE_USER_FIRST_ITEM
                    GridItemPosition.Middle -> TYPE_USER_MIDDLE_ITEM
                    GridItemPosition.Last -> TYPE_USER_LAST_ITEM
                }
            }
            is Item.LoadState -> TYPE_LOAD_STATE
        }
    }

    /**
     * Data classes give rows structural equality.
     */
    sealed class Item {
        data class ListHeader(
            @StringRes val titleResId: Int,
        ) : Item()
        data class UserItem(
            val user: User,
            val position: GridItemPosition,
        ) : Item()
        data class LoadState(
            val pagingState: PagingStateUi,
        ) : Item()
    }

    private inner class ListHeaderViewHolder(
        val binding: BhCategoryProfileHeaderItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(@StringRes titleResId: Int) {
            binding.categoryTitle.text = itemView.context.getString(titleResId)
        }
    }

    /**
     * View-type ids must stay distinct; USERS_COLUMNS_COUNT is the user grid width passed to calc.
     */
    companion object {
        const val TYPE_LIST_HEADER = 0
        const val TYPE_USER_FIRST_ITEM = 1
        const val TYPE_USER_MIDDLE_ITEM = 2
        const val TYPE_USER_LAST_ITEM = 3
        const val TYPE_LOAD_STATE = 4
        const val USERS_COLUMNS_COUNT = 3
    }
}
