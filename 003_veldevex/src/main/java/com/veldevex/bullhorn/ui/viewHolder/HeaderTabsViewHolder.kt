/*
 * Builds a tab strip header row with one tab per title, added at construction, and reports each
 * newly selected position to onTabChanged. The bind method selects a tab by index through the same
 * TabLayout. When that tab differs from the current one, the listener fires, so the callback also
 * runs on bind.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.HeaderTabsBinding
import com.google.android.material.tabs.TabLayout

class HeaderTabsViewHolder private constructor(
    private val binding: HeaderTabsBinding,
    private val tabs: Array<String>,
    private val onTabChanged: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.headerTabs.apply {
            tabs.forEachIndexed { index, title ->
                newTab().let {
                    it.text = title
                    it.view.isFocusable = true
                    addTab(it, index)
                }
            }

            // The listener is attached after the tabs are added. The first addTab selects tab 0
            // automatically, and because no listener exists yet, that initial selection does not
            // call onTabChanged.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        onTabChanged(it.position)
                    }
                }

                // Reselecting the current tab is ignored, so tapping it again does nothing.
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }

    /**
     * For an out-of-range index, getTabAt returns null.
     */
    fun bind(tabIndex: Int) {
        binding.headerTabs.selectTab(binding.headerTabs.getTabAt(tabIndex))
    }

    companion object {
        fun create(
            parent: ViewGroup,
            tabs: Array<String>,
            onTabChanged: (Int) -> Unit
        ) = HeaderTabsViewHolder(
            HeaderTabsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            tabs,
            onTabChanged
        )
    }
}
