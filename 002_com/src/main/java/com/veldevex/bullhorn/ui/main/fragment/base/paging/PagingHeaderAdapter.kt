/*
 * Builds the top of a paged list. It shows either a header row or an empty-content placeholder,
 * followed by a load-state row that offers retry. setState stores the latest PagingStateUi and
 * rebuilds the rows only when the state changes. getItemViewType maps each row to a type constant,
 * and onCreateViewHolder builds the matching holder. Only the load-state row is bound to data.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.paging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.viewHolder.ContentEmptyViewHolder
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder

internal class PagingHeaderAdapter(
    @StringRes private val emptyTextResId: Int,
    private val retry: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<Item> = mutableListOf()

    private var state: PagingStateUi? = null

    fun setState(state: PagingStateUi) {
        // Repeated emissions of an equal state are ignored, so they do not trigger a full
        // notifyDataSetChanged redraw.
        if (this.state == state) {
            return
        }
        this.state = state
        update()
    }

    private fun update() {
        // Until the first setState call the list stays empty, so getItemCount returns zero and
        // nothing is drawn.
        val state = this.state ?: return

        items.clear()
        // For example, isEmpty = true gives [Placeholder, LoadState] and false gives [Header,
        // LoadState], so once a state is set the count is always two.
        if (state.isEmpty) {
            items.add(Item.Placeholder)
        } else {
            items.add(Item.Header)
        }
        items.add(Item.LoadState(state))

        // The count stays at two, but the first row's type can swap between header and
        // placeholder, so the whole list is invalidated.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOAD_STATE -> {
                // Tapping retry in this row calls the lambda passed in by the owner.
                HeaderLoadStateViewHolder.create(parent, false) { retry() }
            }
            TYPE_PLACEHOLDER -> {
                val emptyText = parent.context.getString(emptyTextResId)
                ContentEmptyViewHolder.create(parent, emptyText)
            }
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.bh_paging_screen_header,
                    parent,
                    false
                )
                HeaderViewHolder(view)
            }
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Item.LoadState -> {
                // Header and placeholder rows are fully set up at creation and need nothing per
                // bind.
                if (holder is HeaderLoadStateViewHolder) {
                    holder.bind(item.pagingState)
                }
            }
            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.LoadState -> TYPE_LOAD_STATE
            is Item.Placeholder -> TYPE_PLACEHOLDER
            is Item.Header -> TYPE_HEADER
        }
    }

    private sealed class Item {

        data object Header : Item()

        data class LoadState(val pagingState: PagingStateUi) : Item()

        data object Placeholder : Item()
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {

        }
    }

    private companion object {

        /**
         * These ids must stay distinct, because onCreateViewHolder dispatches on them to pick the
         * holder.
         */
        const val TYPE_LOAD_STATE = 0
        const val TYPE_PLACEHOLDER = 1
        const val TYPE_HEADER = 2
    }
}
