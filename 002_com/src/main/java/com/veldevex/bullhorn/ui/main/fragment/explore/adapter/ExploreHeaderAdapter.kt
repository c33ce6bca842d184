/*
 * Drives the header rows of a RecyclerView from a series of ExploreUi states. setState compares
 * each new state with the previous one. It rebuilds the private items list on the first state or
 * when search mode flips, and otherwise patches single rows in place. The items list sets the row
 * count and view types. onCreateViewHolder builds the matching holder and wires its events to the
 * callbacks, and onBindViewHolder pushes each row's data into its holder.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhUsersNetworkSearchHeaderBinding
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.explore.ExploreCallback
import com.veldevex.bullhorn.ui.main.fragment.explore.ExploreDataUi
import com.veldevex.bullhorn.ui.main.fragment.explore.ExploreUi
import com.veldevex.bullhorn.ui.main.fragment.explore.viewholder.HeaderViewHolder
import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.HeaderTabsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.SearchViewHolder

class ExploreHeaderAdapter(
    private val callback: ExploreCallback,
    private val postCallback: PostCallback,
    private val userCallback: UserCallback,
) : DataHeaderAdapter<ExploreUi, RecyclerView.ViewHolder>() {
    /**
     * View type ids are returned by getItemViewType and switched on in onCreateViewHolder, so each
     * must stay distinct.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TABS = 1
        private const val TYPE_LOAD_STATE = 2
        private const val TYPE_SEARCH = 3
    }

    /**
     * Each entry is one visible row: its subclass picks the view type and carries the data bound
     * to it.
     */
    private sealed class Item {
        class Header(
            val data: ExploreDataUi,
        ) : Item()

        class Tabs(
            val index: Int,
        ) : Item()

        class LoadState(
            val pagingState: PagingStateUi,
        ) : Item()

        data object Search : Item()
    }

    /**
     * Holds the current rows in display order. Every change made to it is followed by a notify
     * call, which keeps the RecyclerView in step.
     */
    private val items: MutableList<Item> = mutableListOf()
    /**
     * Holds the last state given to setState; it is null until the first call, which forces a full
     * rebuild.
     */
    private var state: ExploreUi? = null

    /**
     * Forwards the header holder's recent-search and start-search events to the explore callback.
     */
    private val headerCallback = object : HeaderViewHolder.Callback {
        override fun onOpenRecentSearch() = callback.onOpenRecentSearch()

        override fun onStartSearch() = callback.onStartSearch()
    }

    override fun setState(state: ExploreUi) {
        val prevState = this.state
        this.state = state

        // A missing previous state or a search mode flip changes which rows exist, so the list is
        // rebuilt instead of patched row by row.
        if (prevState == null || prevState.search.inSearchMode != state.search.inSearchMode) {
            updateAllItems(state)
            return
        }

        // In search mode the list is Search, Tabs, LoadState; only changed rows are refreshed
        if (state.search.inSearchMode) {
            if (state.tab.index != prevState.tab.index) {
                // In search mode Tabs is the second row, after Search; the type check skips the
                // swap if the list does not have that layout.
                val index = 1
                if (items.getOrNull(index) is Item.Tabs) {
                    items.removeAt(index)
                    items.add(index, Item.Tabs(state.tab.index))

                    notifyItemChanged(index)
                }
            }

            if (state.pagingState != prevState.pagingState) {
                // LoadState is the third row, so with the rows Search, Tabs, LoadState its
                // position is 2.
                val index = 2
                if (items.getOrNull(index) is Item.LoadState) {
                    items.removeAt(index)
                    items.add(index, Item.LoadState(state.pagingState))

                    notifyItemChanged(index)
                }
            }
        } else {
            // Outside search mode the only possible row is the header, so any change in data,
            // including a change to null, rebuilds the list.
            if (state.data != prevState.data) {
                updateAllItems(state)
            }
        }
    }

    private fun updateAllItems(data: ExploreUi) {
        // After a rebuild, search mode holds Search, Tabs and LoadState; otherwise the list holds
        // one Header row, or no rows when data is null.
        items.clear()

        if (data.search.inSearchMode) {
            items.add(Item.Search)
            items.add(Item.Tabs(data.tab.index))
            items.add(Item.LoadState(data.pagingState))
        } else {
            if (data.data != null) {
                items.add(Item.Header(data.data))
            }
        }

        // Reports every row as changed, since both the row count and the view types may differ
        // from before.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val binding = BhUsersNetworkSearchHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )

                HeaderViewHolder(binding, headerCallback, postCallback, userCallback)
            }

            TYPE_TABS -> {
                // The two labels are passed in this order, and the selected index bound later
                // comes from state.tab.index.
                val tabs = arrayOf(
                    parent.context.getString(R.string.bh_podcasts),
                    parent.context.getString(R.string.bh_episodes),
                )

                HeaderTabsViewHolder.create(parent, tabs) {
                    callback.onTabChanged(it)
                }
            }

            TYPE_LOAD_STATE -> {
                HeaderLoadStateViewHolder.create(parent, true) {
                    callback.onRetry()
                }
            }

            TYPE_SEARCH -> {
                SearchViewHolder(
                    parent,
                    object : SearchViewHolder.Callback {
                        override fun onSearchTextChanged(query: String) {
                            callback.onSearchTextChanged(query)
                        }

                        override fun onSearchFinished() {
                            callback.onSearchFinished()
                        }
                    },
                )
            }

            else -> throw RuntimeException()
        }
    }

    /**
     * Binds only when the row's item matches the holder's type; a mismatch leaves the holder
     * untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when {
            item is Item.Header && holder is HeaderViewHolder -> {
                holder.bind(item.data)
            }

            item is Item.Tabs && holder is HeaderTabsViewHolder -> {
                holder.bind(item.index)
            }

            item is Item.LoadState && holder is HeaderLoadStateViewHolder -> {
                holder.bind(item.pagingState)
            }

            item is Item.Search && holder is SearchViewHolder -> {
                holder.bind()
            }
        }
    }

    /**
     * The when covers every subclass of the sealed Item, so a new subclass will not compile until
     * it is mapped here. onCreateViewHolder throws for any id it does not handle.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.Tabs -> TYPE_TABS
            is Item.LoadState -> TYPE_LOAD_STATE
            Item.Search -> TYPE_SEARCH
        }
    }
}
