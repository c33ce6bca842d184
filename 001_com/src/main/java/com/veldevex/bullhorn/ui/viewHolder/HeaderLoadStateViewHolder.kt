/*
 * Header row that stands in for list content while the list is empty: bind maps a PagingStateUi to
 * a loading view, an error view with a retry button, or an empty-list view, and hides all three
 * once the list has items.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import kotlinx.android.synthetic.main.load_state_header.view.*

class HeaderLoadStateViewHolder(
    parent: ViewGroup,
    private val retry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.load_state_header, parent, false)
) {

    init {
        itemView.header_retry.setOnClickListener {
            retry()
        }
    }

    fun bind(pagingState: PagingStateUi) {
        val context = itemView.context

        // Example: isEmpty and isLoading both true shows the spinner; if isError is also true, the
        // error view shows alongside it while the empty view stays hidden.
        itemView.header_loading.setVisibleElseGone(pagingState.isEmpty && pagingState.isLoading)
        itemView.header_error.setVisibleElseGone(pagingState.isEmpty && pagingState.isError)
        // The message is always the internet error text, whatever caused the failure.
        itemView.header_error_message.text = context.getString(R.string.error_internet)
        itemView.header_empty.setVisibleElseGone(
            !pagingState.isLoading && !pagingState.isError && pagingState.isEmpty
        )
    }
}
