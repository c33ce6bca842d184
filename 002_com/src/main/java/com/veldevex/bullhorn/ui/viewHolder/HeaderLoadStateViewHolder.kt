/*
 * Renders the header row of a paged list before any items have arrived. bind chooses among a
 * progress view, an error block with retry, and an empty-list view, based on a PagingStateUi.
 * create builds the holder with a flag that enables the empty view. Every view requires isEmpty,
 * so the header collapses once items exist.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhLoadStateHeaderBinding
import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

/** Show loading, error or empty on initial pagination request */
internal class HeaderLoadStateViewHolder private constructor(
    private val binding: BhLoadStateHeaderBinding,
    private val showEmpty: Boolean,
    private val retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.headerRetry.setOnClickListener { retry.invoke() }
    }

    fun bind(pagingState: PagingStateUi) {
        binding.headerLoading.setVisibleElseGone(pagingState.isEmpty && pagingState.isLoading)
        binding.headerError.setVisibleElseGone(pagingState.isEmpty && pagingState.isError)
        // The message is reset on every bind, so the error block always shows the internet error
        // string.
        binding.headerErrorMessage.setText(
            binding.root.context.getString(R.string.bh_error_internet)
        )
        // The empty view needs all four conditions. For example, an empty list that is still
        // loading shows the progress view instead.
        binding.headerEmpty.setVisibleElseGone(
            showEmpty && !pagingState.isLoading && !pagingState.isError && pagingState.isEmpty
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            showEmpty: Boolean,
            retry: () -> Unit
        ): HeaderLoadStateViewHolder {
            val binding = BhLoadStateHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return HeaderLoadStateViewHolder(binding, showEmpty, retry)
        }
    }
}
