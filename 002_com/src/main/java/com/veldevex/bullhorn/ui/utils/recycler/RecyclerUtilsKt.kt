/*
 * Maps Paging load states onto the app's loading states. It also adds a grid decoration whose
 * horizontal padding depends on whether an item is first, middle or last in its row, as reported
 * by the caller's view-type function.
 */
package com.veldevex.bullhorn.ui.utils.recycler

import android.graphics.Rect
import android.view.View
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.model.LoadingState

fun LoadState.convert(): LoadingState = when (this) {
    is LoadState.Loading -> LoadingState.Loading
    is LoadState.Error -> LoadingState.Failed
    is LoadState.NotLoading -> LoadingState.Success
}

fun RecyclerView.addGridItemDecoration(
        margin: Int,
        firstItemType: Int,
        middleItemType: Int,
        lastItemType: Int,
        getGridItemViewType: (View) -> Int) {
    val marginHalf = margin / 2
    val marginThird = margin / 3
    // Built from the rounded third. With margin 10: half 5, third 3, two thirds 6; first gets 10
    // left and 3 right, middle 6 and 6, last 3 and 10.
    val marginTwoThird = 2 * marginThird
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            when (getGridItemViewType(view)) {
                firstItemType ->
                    outRect.set(margin, marginHalf, marginThird, marginHalf)
                middleItemType ->
                    outRect.set(marginTwoThird, marginHalf, marginTwoThird, marginHalf)
                lastItemType ->
                    outRect.set(marginThird, marginHalf, margin, marginHalf)
                else ->
                    super.getItemOffsets(outRect, view, parent, state)
            }
        }
    })
}
