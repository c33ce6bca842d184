/*
 * Presents a header row holding a TabLayout built from the given labels, and reports the selected
 * tab to onTabChanged as a zero-based index. Tabs are created once in the constructor, so the
 * labels cannot change after creation. bind only moves the selection so that it matches state held
 * by the caller.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhHeaderTabsBinding
import com.google.android.material.tabs.TabLayout

class HeaderTabsViewHolder private constructor(
    private val binding: BhHeaderTabsBinding,
    private val tabs: Array<String>,
    private val onTabChanged: (index: Int) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(
            parent: ViewGroup,
            tabs: Array<String>,
            onTabChanged: (index: Int) -> Unit
        ): HeaderTabsViewHolder {
            val binding =
                BhHeaderTabsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HeaderTabsViewHolder(binding, tabs, onTabChanged)
        }
    }

    init {
        binding.headerTabs.apply {
            // Each label becomes a focusable tab inserted at its array index, so tab positions
            // match the indices later passed to onTabChanged.
            tabs.forEachIndexed { index: Int, item: String ->
                val tab = newTab()
                tab.text = item
                tab.view.isFocusable = true
                addTab(tab, index)
            }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Only a newly selected tab reaches the callback; reselecting the current tab
                    // reports nothing.
                    tab?.apply { onTabChanged(position) }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            })
        }
    }

    /**
     * Selecting a different tab here also fires the listener, so onTabChanged receives this index
     * as well; getTabAt returns null for an index outside the tabs.
     */
    fun bind(tabIndex: Int) {
        binding.headerTabs.apply {
            selectTab(getTabAt(tabIndex))
        }
    }
}
