/*
 * Renders the header row of a paged list from a PagingStateUi snapshot, choosing among a loading
 * indicator, an error block with retry, and an optional empty-content message. Each of these needs
 * isEmpty to be true, so the header collapses to nothing once the list holds items, and bind can
 * be called repeatedly as the state changes.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhLoadStateHeaderBinding
import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class HeaderLoadStateViewHolder private constructor(
    private val binding: BhLoadStateHeaderBinding,
    private val showEmpty: Boolean,
    private val retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(
            parent: ViewGroup,
            showEmpty: Boolean,
            retry: () -> Unit
        ): HeaderLoadStateViewHolder {
            val binding =
                BhLoadStateHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HeaderLoadStateViewHolder(binding, showEmpty, retry)
        }
    }

    init {
        binding.headerRetry.setOnClickListener { retry() }
    }

    fun bind(pagingState: PagingStateUi) {
        binding.headerLoading.setVisibleElseGone(pagingState.isEmpty && pagingState.isLoading)
        binding.headerError.setVisibleElseGone(pagingState.isEmpty && pagingState.isError)

        // The error text is always the internet-error string, set on every bind whatever caused
        // the error.
        with(binding.headerErrorMessage) {
            this.text = binding.root.context.getString(R.string.bh_error_internet)
        }

        // The empty view appears only when showEmpty is true and nothing is loading or failing;
        // for example, isEmpty true with isLoading false and isError false shows it, while the
        // same state with isLoading true shows the loading view instead.
        binding.headerEmpty.setVisibleElseGone(showEmpty
                && !pagingState.isLoading
                && !pagingState.isError
                && pagingState.isEmpty
        )
    }
}
