/*
 * Renders the paging header row from a PagingStateUi. While the list is empty it shows a loading
 * view, an error block with a fixed string, or an optional empty view. The create method inflates
 * the layout, and retry clicks go to the callback it was given.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.LoadStateHeaderBinding
import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class HeaderLoadStateViewHolder private constructor(
    private val binding: LoadStateHeaderBinding,
    private val showEmpty: Boolean,
    private val retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.headerRetry.setOnClickListener { retry() }
    }

    /**
     * The loading and error views appear only when the state is empty, so a non-empty list hides
     * both whatever its load status.
     */
    fun bind(pagingState: PagingStateUi) {
        binding.headerLoading setVisibleElseGone (pagingState.isEmpty() && pagingState.isLoading())
        binding.headerError setVisibleElseGone (pagingState.isEmpty() && pagingState.isError())
        // The message is set on every bind, even when the error block stays hidden.
        binding.headerErrorMessage.text = binding.root.context.getString(R.string.error_internet)
        // When showEmpty is false this view stays hidden even for an empty, idle list.
        binding.headerEmpty setVisibleElseGone (showEmpty && !pagingState.isLoading() && !pagingState.isError() && pagingState.isEmpty())
    }

    companion object {
        fun create(parent: ViewGroup, showEmpty: Boolean, retry: () -> Unit) =
            HeaderLoadStateViewHolder(
                LoadStateHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                showEmpty,
                retry
            )
    }
}
