/*
 * Positions map to Users or Posts; other indexes throw.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

enum class ExploreTab(val index: Int) {
    Users(0),
    Posts(1);

    companion object {
        fun value(index: Int) = entries[index]
    }
}
