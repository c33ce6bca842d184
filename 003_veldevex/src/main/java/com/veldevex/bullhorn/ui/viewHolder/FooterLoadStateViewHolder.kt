/*
 * Shows the paging footer row, switching between a loading view and a retry control by
 * LoadingState, and forwards retry clicks to the callback given to create.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.LoadStateFooterBinding
import com.veldevex.bullhorn.ui.utils.LoadingState
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class FooterLoadStateViewHolder private constructor(
    private val binding: LoadStateFooterBinding,
    private val retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The listener is set once at construction, so every later bind reuses the same retry
        // callback.
        binding.footerRetry.setOnClickListener { retry() }
    }

    /**
     * Loading shows only the loading view and Failed shows only the retry control, while any other
     * state hides both.
     */
    fun bind(loadState: LoadingState) {
        binding.footerLoading setVisibleElseGone (loadState == LoadingState.Loading)
        binding.footerRetry  setVisibleElseGone (loadState == LoadingState.Failed)
    }

    companion object {
        fun create(parent: ViewGroup, retry: () -> Unit) = FooterLoadStateViewHolder(
            LoadStateFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            retry
        )
    }
}
