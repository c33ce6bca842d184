/*
 * Footer adapter of zero or one row, driven only by setLoadState. The row exists for Loading and
 * Error states. Each change in visibility is reported at position 0, so the list animates the
 * footer in or out.
 */
package com.veldevex.bullhorn.ui.adapter

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.model.LoadingState
import com.veldevex.bullhorn.ui.viewHolder.FooterLoadStateViewHolder

/**
 * Footer row under a paged list: one row while the next page loads or after it failed (with
 * retry), no row otherwise.
 */
internal class FooterLoadStateAdapter(
    private val retry: () -> Unit
) : RecyclerView.Adapter<FooterLoadStateViewHolder>() {

    /**
     * Starts as NotLoading, so the footer stays absent until the first Loading or Error arrives.
     */
    private var loadState: LoadState = LoadState.NotLoading(endOfPaginationReached = false)

    /**
     * Example: going from Loading to Error keeps the row and calls notifyItemChanged(0), which
     * rebinds it as Failed. Going from Error to NotLoading removes it. Going between two
     * NotLoading values stores the new state but sends no notification.
     */
    fun setLoadState(state: LoadState) {
        if (loadState == state) return
        val oldShown = isShown(loadState)
        val newShown = isShown(state)
        // Assigned before notifying, so getItemCount already returns the new count while
        // RecyclerView handles the change.
        loadState = state
        when {
            oldShown && !newShown -> notifyItemRemoved(0)
            !oldShown && newShown -> notifyItemInserted(0)
            oldShown && newShown -> notifyItemChanged(0)
        }
    }

    override fun getItemCount(): Int = if (isShown(loadState)) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterLoadStateViewHolder {
        return FooterLoadStateViewHolder.create(parent, retry)
    }

    override fun onBindViewHolder(holder: FooterLoadStateViewHolder, position: Int) {
        holder.bind(loadState.toLoadingState())
    }

    private fun isShown(state: LoadState): Boolean = state is LoadState.Loading || state is LoadState.Error

    private fun LoadState.toLoadingState(): LoadingState = when (this) {
        is LoadState.Loading -> LoadingState.Loading
        is LoadState.Error -> LoadingState.Failed
        is LoadState.NotLoading -> LoadingState.Idle
    }
}
