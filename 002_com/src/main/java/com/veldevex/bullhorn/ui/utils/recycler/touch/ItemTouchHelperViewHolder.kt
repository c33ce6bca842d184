package com.veldevex.bullhorn.ui.utils.recycler.touch

/**
 * A row that is told when a drag or swipe picks it up and when it is let go.
 */
interface ItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()
}
