package com.veldevex.bullhorn.ui.utils.recycler

/**
 * Column of an item in a grid row, for the grid item decoration: the first and last columns get
 * the outer margin, the others sit in the middle.
 */
enum class GridItemPosition {
    First,
    Middle,
    Last;

    companion object {
        fun calc(index: Int, columnsCount: Int): GridItemPosition {
            val column = index % columnsCount
            return when {
                column == 0 -> First
                column == columnsCount - 1 -> Last
                else -> Middle
            }
        }
    }
}
