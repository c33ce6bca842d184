/*
 * Places a search field in a RecyclerView row and forwards its events to the Callback. A finished
 * search and each query change are passed on, and a started search is ignored. The listener is set
 * once in init.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.SearchViewBinding
import com.veldevex.bullhorn.ui.utils.SearchViewListener
import com.veldevex.bullhorn.ui.utils.setup

class SearchViewHolder(
    parent: ViewGroup,
    private val callback: Callback,
    private val binding: SearchViewBinding = SearchViewBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.searchView.setup(object : SearchViewListener {
            override fun onStarted() {}

            override fun onFinished() {
                callback.onSearchFinished()
            }

            override fun onQueryChanged(query: String) {
                callback.onSearchTextChanged(query)
            }
        })
    }

    fun bind() {
        // Runs on every bind, so a recycled row always shows the field expanded rather than as an
        // icon.
        binding.searchView.isIconified = false
    }

    interface Callback {
        fun onSearchFinished()
        fun onSearchTextChanged(query: String)
    }
}
