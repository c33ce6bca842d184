/*
 * Renders the footer row of a paged list, showing a progress view while loading and a retry
 * control after a failure. The retry callback is wired once at creation, and bind can be called
 * again each time the load state changes.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhLoadStateFooterBinding
import com.veldevex.bullhorn.ui.utils.LoadingState
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class FooterLoadStateViewHolder private constructor(
    private val binding: BhLoadStateFooterBinding,
    private val retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup, retry: () -> Unit): FooterLoadStateViewHolder {
            val binding =
                BhLoadStateFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return FooterLoadStateViewHolder(binding, retry)
        }
    }

    init {
        binding.footerRetry.setOnClickListener { retry() }
    }

    /**
     * Visibility is recomputed from scratch on every call, so any state other than Loading or
     * Failed hides both views and leaves the row blank.
     */
    fun bind(loadState: LoadingState) {
        binding.footerLoading.setVisibleElseGone(loadState == LoadingState.Loading)
        binding.footerRetry.setVisibleElseGone(loadState == LoadingState.Failed)
    }
}
