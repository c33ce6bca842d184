/*
 * Hosts a search field as a RecyclerView item and passes its finish and query-change events on to
 * Callback. The listener is attached once in init, and the start event is ignored. Each bind call
 * sets the field to not iconified again.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhSearchViewBinding
import com.veldevex.bullhorn.ui.utils.SearchViewListener
import com.veldevex.bullhorn.ui.utils.setup

internal class SearchViewHolder(
    parent: ViewGroup,
    private val callback: Callback,
    private val binding: BhSearchViewBinding = BhSearchViewBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    interface Callback {
        fun onSearchFinished()
        fun onSearchTextChanged(query: String)
    }

    init {
        binding.searchView.setup(
            object : SearchViewListener {
                // The start event is not forwarded, so Callback only hears about finished searches
                // and query changes.
                override fun onStarted() {}
                override fun onFinished() {
                    callback.onSearchFinished()
                }

                override fun onQueryChanged(query: String) {
                    callback.onSearchTextChanged(query)
                }
            }
        )
    }

    fun bind() {
        // This runs on every bind, so a recycled search row shows the field un-iconified again,
        // whatever state it was left in.
        binding.searchView.isIconified = false
    }
}
