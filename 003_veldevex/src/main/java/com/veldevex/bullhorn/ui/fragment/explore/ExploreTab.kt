/*
 * Explore tabs looked up by position, so value(2) throws.
 */
package com.veldevex.bullhorn.ui.fragment.explore

enum class ExploreTab(val index: Int) {

    Users(0),
    Posts(1),
    ;

    companion object {
        fun value(index: Int): ExploreTab = entries[index]
    }
}
