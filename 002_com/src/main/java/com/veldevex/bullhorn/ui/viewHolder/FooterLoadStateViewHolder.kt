/*
 * Renders the footer row of a paged list. bind shows a progress view while the next page loads and
 * a retry control after a load fails. Holders are built only through create, which inflates the
 * layout against the parent. Tapping retry runs the caller's lambda.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhLoadStateFooterBinding
import com.veldevex.bullhorn.ui.model.LoadingState
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

/** Show loading, error on pagination request */
internal class FooterLoadStateViewHolder private constructor(
    private val binding: BhLoadStateFooterBinding,
    private val retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.footerRetry.setOnClickListener { retry.invoke() }
    }

    fun bind(loadState: LoadingState) {
        // Any state other than Loading or Failed hides both views, which leaves the footer blank.
        binding.footerLoading.setVisibleElseGone(loadState == LoadingState.Loading)
        binding.footerRetry.setVisibleElseGone(loadState == LoadingState.Failed)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            retry: () -> Unit
        ): FooterLoadStateViewHolder {
            val binding = BhLoadStateFooterBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return FooterLoadStateViewHolder(binding, retry)
        }
    }
}
