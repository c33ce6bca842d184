/*
 * Drives the fixed top section of a user profile list: a header (or a search box while searching)
 * at position 0 and a paging load-state row at position 1. setState is the only input. The first
 * call, or a change of search mode, rebuilds both rows with notifyDataSetChanged. Other updates
 * replace only the row whose content changed and notify just that position. View holders forward
 * user actions to UserProfileCallback, except bio expansion, which the adapter tracks itself and
 * re-binds at position 0.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhUserProfileHeaderBinding
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfileCallback
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfileDataUi
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfileUi
import com.veldevex.bullhorn.ui.main.fragment.userprofile.viewholder.HeaderViewHolder
import com.veldevex.bullhorn.ui.model.Link
import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.SearchViewHolder

class UserProfileHeaderAdapter(
    private val callback: UserProfileCallback,
    private val userCallback: UserCallback,
) : DataHeaderAdapter<UserProfileUi, RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each one maps
     * to exactly one Item subclass.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_LOAD_STATE = 1
        private const val TYPE_SEARCH = 2
    }

    /**
     * Empty until the first setState, so the count is 0 until then; afterwards it holds two
     * entries: index 0 is Header or Search and index 1 is LoadState. The positional updates in
     * setState depend on this layout.
     */
    private val items = mutableListOf<Item>()

    /**
     * Previous state, compared in setState to choose between a full rebuild and a targeted update;
     * null until the first call.
     */
    private var state: UserProfileUi? = null

    private val headerCallback = object : HeaderViewHolder.Callback {
        override fun onStartSearch() {
            callback.onStartSearch()
        }

        override fun onBioExpandPressed() {
            // Flipping the flag alone changes nothing on screen; notifyItemChanged(0) triggers a
            // re-bind that reads the new value.
            isBioExpanded = !isBioExpanded
            notifyItemChanged(0)
        }

        override fun onLinkPressed(link: Link) {
            callback.onLinkPressed(link)
        }
    }

    /**
     * Kept on the adapter rather than in Item, so it survives header replacements and full
     * rebuilds; it reaches the holder only through onBindViewHolder.
     */
    private var isBioExpanded = false

    override fun setState(state: UserProfileUi) {
        val prevState = this.state
        this.state = state

        // A change of search mode swaps the kind of item at index 0, so it cannot be replaced in
        // place and both rows are rebuilt.
        if (
            prevState == null ||
            prevState.search.inSearchMode != state.search.inSearchMode
        ) {
            updateAllItems(state)
        } else {
            // In search mode index 0 is Search, which has no state-derived content, so only the
            // load-state row may need updating.
            if (state.search.inSearchMode.not()) {
                val newHeaderItem = createHeaderItem(state)
                items.getOrNull(0)?.let { headerItem ->
                    if (headerItem is Item.Header && headerItem != newHeaderItem) {
                        items.removeAt(0)
                        items.add(0, newHeaderItem)
                        notifyItemChanged(0)
                    }
                }
            }

            // An unchanged paging state leaves row 1 alone, even when the header was updated
            // above.
            if (state.pagingState != prevState.pagingState) {
                items.getOrNull(1)?.let { loadState ->
                    if (loadState is Item.LoadState) {
                        items.removeAt(1)
                        items.add(1, createLoadStateItem(state))
                        notifyItemChanged(1)
                    }
                }
            }
        }
    }

    private fun updateAllItems(state: UserProfileUi) {
        items.clear()
        if (state.search.inSearchMode) {
            items.add(Item.Search)
        } else {
            items.add(createHeaderItem(state))
        }
        items.add(createLoadStateItem(state))
        notifyDataSetChanged()
    }

    private fun createHeaderItem(state: UserProfileUi): Item.Header {
        // With TalkBack enabled the bio is always shown in full
        return Item.Header(
            data = state.data,
            isFullBio = state.accessibilityStatus.isTalkBackEnabled,
        )
    }

    private fun createLoadStateItem(state: UserProfileUi): Item.LoadState {
        return Item.LoadState(
            pagingState = state.pagingState,
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than the three constants throws a RuntimeException.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                binding = BhUserProfileHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                userCallback = userCallback,
                callback = headerCallback,
            )
            // Retry presses from the load-state row go straight to callback.onRetry.
            TYPE_LOAD_STATE -> HeaderLoadStateViewHolder.create(parent, true) {
                callback.onRetry()
            }
            TYPE_SEARCH -> SearchViewHolder(
                parent,
                object : SearchViewHolder.Callback {
                    override fun onSearchTextChanged(query: String) {
                        callback.onSearchTextChanged(query)
                    }

                    override fun onSearchFinished() {
                        callback.onSearchFinished()
                    }
                }
            )
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both the item and the holder type must match; a mismatched pair is left unbound.
        if (item is Item.Header && holder is HeaderViewHolder) {
            // When the header's data is null, bind is skipped. The expansion flag is read at bind
            // time, not stored in the item.
            item.data?.let { holder.bind(it, item.isFullBio, isBioExpanded) }
        } else if (item is Item.LoadState && holder is HeaderLoadStateViewHolder) {
            holder.bind(item.pagingState)
        } else if (item is Item.Search && holder is SearchViewHolder) {
            holder.bind()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Item is sealed, so this when covers every case without an else branch.
        return when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.LoadState -> TYPE_LOAD_STATE
            is Item.Search -> TYPE_SEARCH
        }
    }

    /**
     * The data subclasses give the value equality that setState relies on to skip unchanged rows.
     */
    private sealed class Item {

        data object Search : Item()

        data class LoadState(
            val pagingState: PagingStateUi,
        ) : Item()

        data class Header(
            val data: UserProfileDataUi?,
            val isFullBio: Boolean,
        ) : Item()
    }
}
