/*
 * Header row holding a TabLayout that is built once from the tabs array; user selections reach
 * onTabChanged as a tab index, and bind moves the selection to the index the adapter keeps.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.header_tabs.view.*

class HeaderTabsViewHolder(
    parent: ViewGroup,
    private val tabs: Array<String>,
    private val onTabChanged: (index: Int) -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.header_tabs, parent, false)
) {

    init {
        for ((index, tab) in tabs.withIndex()) {
            itemView.header_tabs.addTab(itemView.header_tabs.newTab().setText(tab), index)
        }
        itemView.header_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab returns early, so onTabChanged never receives a missing position.
                onTabChanged(tab?.position ?: return)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    fun bind(tabIndex: Int) {
        // Choosing a different tab here fires onTabSelected too, so onTabChanged also runs for
        // this programmatic selection.
        itemView.header_tabs.selectTab(itemView.header_tabs.getTabAt(tabIndex))
    }
}
