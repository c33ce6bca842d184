/*
 * Supplies the rows shown above the profile's posts. The rows are built from the latest
 * UserProfileUi state: a profile header or a search row when data is loaded, then a load-state
 * row. setState swaps the state and rebuilds the row list. View types map each row to its holder.
 * Holder events are forwarded to UserProfileCallback. The bio expand flag lives in the adapter
 * rather than in the state.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.UserProfileHeaderBinding
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileCallback
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileUi
import com.veldevex.bullhorn.ui.fragment.userprofile.viewholder.HeaderViewHolder
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.SearchViewHolder

class UserProfileHeaderAdapter(
    private val callback: UserProfileCallback,
    private val userCallback: UserCallback
) : DataHeaderAdapter<UserProfileUi, RecyclerView.ViewHolder>() {

    /**
     * Rebuilt from scratch on every setState; the order here fixes each row's adapter position.
     */
    private val items = mutableListOf<Item>()
    private var state = UserProfileUi()

    override fun setState(state: UserProfileUi) {
        this.state = state
        updateItems()
    }

    /**
     * For example, loaded data outside search mode gives [Header, LoadState], and null data gives
     * just [LoadState]. Because the whole list is replaced, every row is redrawn.
     */
    private fun updateItems() {
        items.clear()
        if (state.data != null) {
            if (state.search.inSearchMode) {
                items.add(Item.Search)
            } else {
                items.add(Item.Header)
            }
        }
        // Added in every case, so the adapter always has at least one row, and the load state is
        // always the last one.
        items.add(Item.LoadState)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val binding = UserProfileHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HeaderViewHolder(binding, userCallback, headerCallback)
            }
            TYPE_LOAD_STATE -> {
                // Retry presses from the load-state row go straight to the profile callback.
                HeaderLoadStateViewHolder.create(parent, true, callback::onRetry)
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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch checks the holder's type and skips binding on a mismatch instead of failing.
        when (val item = items[position]) {
            Item.Header -> {
                if (holder is HeaderViewHolder) {
                    // The header binds with the current bio flag, so a redraw after setState keeps
                    // the expanded or collapsed bio.
                    state.data?.let { holder.bind(it, isBioExpanded) }
                }
            }
            Item.LoadState -> {
                if (holder is HeaderLoadStateViewHolder) {
                    holder.bind(state.pagingState)
                }
            }
            Item.Search -> {
                if (holder is SearchViewHolder) {
                    holder.bind()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            Item.Header -> TYPE_HEADER
            Item.LoadState -> TYPE_LOAD_STATE
            Item.Search -> TYPE_SEARCH
        }
    }

    /**
     * Created during construction, before RecyclerView asks for any holder, so header holders
     * never receive an uninitialised callback.
     */
    private val headerCallback = object : HeaderViewHolder.Callback {
        override fun onStartSearch() {
            callback.onStartSearch()
        }

        override fun onOpenWebsite(url: String) {
            callback.onOpenWebsite(url)
        }

        override fun onBioExpandPressed() {
            isBioExpanded = !isBioExpanded
            // The header is the first row whenever it exists, so rebinding position 0 redraws it
            // with the toggled flag.
            notifyItemChanged(0)
        }
    }

    private sealed class Item {
        data object Header : Item()
        data object LoadState : Item()
        data object Search : Item()
    }

    /**
     * Not reset by setState or updateItems, so the bio stays expanded across state changes and
     * search mode.
     */
    private var isBioExpanded = false

    companion object {

        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder; the two
         * must stay in sync.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_LOAD_STATE = 1
        private const val TYPE_SEARCH = 2

    }

}
