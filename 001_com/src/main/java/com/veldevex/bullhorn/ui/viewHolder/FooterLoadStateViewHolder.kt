/*
 * Footer row for a paged list: a spinner while the next page loads and a retry button after a
 * failure, whose click runs the retry lambda the adapter passes in.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.LoadingState
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import kotlinx.android.synthetic.main.load_state_footer.view.*

class FooterLoadStateViewHolder(parent: ViewGroup, private val retry: () -> Unit) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.load_state_footer, parent, false)
    ) {

    // The click is wired once per holder rather than on each bind.
    init {
        itemView.footer_retry.setOnClickListener {
            retry()
        }
    }

    fun bind(loadState: LoadingState) {
        // Any other LoadingState hides both views.
        itemView.footer_loading.setVisibleElseGone(loadState == LoadingState.Loading)
        itemView.footer_retry.setVisibleElseGone(loadState == LoadingState.Failed)
    }
}
