/*
 * Turns the explore screen state into a short list of header rows for a RecyclerView. setState
 * stores the state and rebuilds the rows. In search mode the rows are a search field, a tab strip
 * and a load-state row; otherwise there is one data header, if data exists. Each row kind maps to
 * a view type, and onCreateViewHolder builds the matching holder wired to the callbacks. User
 * actions in those holders are forwarded to ExploreCallback, and onBindViewHolder binds a row only
 * when its kind matches the holder.
 */
package com.veldevex.bullhorn.ui.fragment.explore.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.UsersNetworkSearchHeaderBinding
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.explore.ExploreCallback
import com.veldevex.bullhorn.ui.fragment.explore.ExploreDataUi
import com.veldevex.bullhorn.ui.fragment.explore.ExploreUi
import com.veldevex.bullhorn.ui.fragment.explore.viewholder.HeaderViewHolder
import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.HeaderTabsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.SearchViewHolder

class ExploreHeaderAdapter(
    private val callback: ExploreCallback,
    private val postCallback: PostCallback,
    private val userCallback: UserCallback
) : DataHeaderAdapter<ExploreUi, RecyclerView.ViewHolder>() {

    /**
     * Row kinds; each maps to exactly one view type constant in getItemViewType. A new kind needs
     * a constant, a creation branch and a bind branch.
     */
    private sealed class Item {

        class Header(val data: ExploreDataUi) : Item()
        class Tabs(val index : Int) : Item()
        class LoadState(val pagingState: PagingStateUi) : Item()

        data object Search : Item()
    }

    /**
     * Rows currently shown. updateItems rebuilds the list from scratch, and getItemCount and the
     * position lookups read it.
     */
    private val items = mutableListOf<Item>()

    /**
     * Holds default values until the first setState. Before that call items stays empty, because
     * updateItems runs only from setState.
     */
    private var state: ExploreUi = ExploreUi()

    /**
     * Each call replaces all rows and redraws the whole header, even when the new state equals the
     * old one.
     */
    override fun setState(state: ExploreUi) {
        this.state = state
        updateItems()
    }

    override fun getItemCount(): Int = items.size

    /**
     * One shared instance for every header holder; it passes the recent-search and start-search
     * actions through to ExploreCallback.
     */
    private val headerCallback = object : HeaderViewHolder.Callback {
        override fun onOpenRecentSearch() {
            callback.onOpenRecentSearch()
        }

        override fun onStartSearch() {
            callback.onStartSearch()
        }
    }

    /**
     * Example: in search mode with a tab whose index is 1, the list becomes [Search, Tabs(1),
     * LoadState]. Outside search mode with data null, the list is empty and the header disappears.
     */
    private fun updateItems() {
        items.clear()
        with(state) {
            if (search.inSearchMode) {
                items.add(Item.Search)
                items.add(Item.Tabs(tab.index))
                items.add(Item.LoadState(pagingState))
            } else {
                if (data != null)
                    items.add(Item.Header(data))
            }
        }
        // A full refresh is needed because the list is rebuilt without diffing. Switching modes
        // changes both the number and the kinds of rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val binding = UsersNetworkSearchHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HeaderViewHolder(
                    binding,
                    headerCallback,
                    postCallback,
                    userCallback
                )
            }
            // The holder is bound with the state's tab index, so the order of these labels decides
            // which label that index highlights.
            TYPE_TABS -> {
                val tabs = arrayOf(
                    parent.context.getString(R.string.podcasts),
                    parent.context.getString(R.string.episodes)
                )
                HeaderTabsViewHolder.create(parent, tabs) {
                    callback.onTabChanged(it)
                }
            }
            // The retry action goes straight to callback.onRetry.
            TYPE_LOAD_STATE -> HeaderLoadStateViewHolder.create(parent, true, callback::onRetry)
            TYPE_SEARCH -> {
                // A fresh anonymous callback is made for each created holder; it relays query
                // changes and the end of a search to ExploreCallback.
                SearchViewHolder(parent, object : SearchViewHolder.Callback {
                    override fun onSearchTextChanged(query: String) {
                        callback.onSearchTextChanged(query)
                    }

                    override fun onSearchFinished() {
                        callback.onSearchFinished()
                    }
                })
            }
            else -> throw RuntimeException()
        }
    }

    /**
     * If the item kind and the holder type disagree, nothing is bound. Search carries no payload,
     * so its holder is bound without arguments.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is Item.Header && holder is HeaderViewHolder) {
            holder.bind(item.data)
        } else if (item is Item.Tabs && holder is HeaderTabsViewHolder) {
            holder.bind(item.index)
        } else if (item is Item.LoadState && holder is HeaderLoadStateViewHolder) {
            holder.bind(item.pagingState)
        } else if (item is Item.Search && holder is SearchViewHolder) {
            holder.bind()
        }
    }

    /**
     * The when is exhaustive over the sealed Item class, so it needs no else branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.Tabs -> TYPE_TABS
            is Item.LoadState -> TYPE_LOAD_STATE
            is Item.Search -> TYPE_SEARCH
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TABS = 1
        private const val TYPE_LOAD_STATE = 2
        private const val TYPE_SEARCH = 3
    }
}
