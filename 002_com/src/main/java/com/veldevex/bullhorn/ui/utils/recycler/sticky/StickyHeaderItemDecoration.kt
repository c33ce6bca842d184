/*
 * Draws a pinned section header over the list after the rows are drawn. On each frame it takes the
 * top visible row, walks back to the nearest header position, and fetches a measured header view,
 * caching one view per position. It then checks which row crosses the header's bottom edge. If
 * that row is itself a header, the pinned header is shifted up by the overlap.
 */
package com.veldevex.bullhorn.ui.utils.recycler.sticky

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the section header of the topmost visible row drawn at the top of the list; the next
 * header pushes it up as it scrolls in. isStickyHeader tells which adapter positions are headers,
 * headerView gives a bound view for a header position.
 */
class StickyHeaderItemDecoration(
    private val isStickyHeader: (position: Int) -> Boolean,
    private val headerView: (position: Int) -> View
) : RecyclerView.ItemDecoration() {

    /**
     * Cache holding a single entry. Returning to an earlier section replaces it and calls
     * headerView again.
     */
    private var cachedPosition: Int = RecyclerView.NO_POSITION
    private var cachedHeader: View? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // An empty list draws nothing.
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) return

        val headerPosition = findHeaderPosition(topChildPosition)
        if (headerPosition == RecyclerView.NO_POSITION) return

        val header = getHeader(parent, headerPosition)
        // The header is laid out from 0, so its bottom equals its measured height.
        val contactPoint = header.bottom
        val childInContact = findChildInContact(parent, contactPoint, headerPosition)

        if (childInContact != null && isStickyHeader(parent.getChildAdapterPosition(childInContact))) {
            // Example: a 48 px header with the next header's top at 30 is drawn at 30 − 48 = −18,
            // so its lower 30 px sit just above the incoming header.
            drawHeader(c, header, (childInContact.top - header.height).toFloat())
        } else {
            drawHeader(c, header, 0f)
        }
    }

    /**
     * Linear walk back from the given position. It returns NO_POSITION for rows above the first
     * header.
     */
    private fun findHeaderPosition(fromPosition: Int): Int {
        var position = fromPosition
        while (position >= 0) {
            if (isStickyHeader(position)) return position
            position--
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Measure and layout happen only when the header position changes.
     */
    private fun getHeader(parent: RecyclerView, position: Int): View {
        val cached = cachedHeader
        if (cached != null && cachedPosition == position) return cached
        val view = headerView(position)
        fixLayoutSize(parent, view)
        cachedPosition = position
        cachedHeader = view
        return view
    }

    private fun findChildInContact(parent: RecyclerView, contactPoint: Int, headerPosition: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Skips the header's own row in the list, which would otherwise always touch the
            // contact line.
            if (parent.getChildAdapterPosition(child) == headerPosition) continue
            // Matches the row that spans the contact line: top at or above it and bottom below it.
            if (child.bottom > contactPoint && child.top <= contactPoint) {
                return child
            }
        }
        return null
    }

    private fun drawHeader(c: Canvas, header: View, top: Float) {
        // save/restore keeps the translation from affecting later drawing on the canvas.
        c.save()
        c.translate(0f, top)
        header.draw(c)
        c.restore()
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        // The header gets the exact width of the list and its own natural height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        // A view with no layout params, for example one inflated without a parent, is treated as
        // match-width and wrap-height.
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            lp.width
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            lp.height
        )

        view.measure(childWidthSpec, childHeightSpec)
        // Laid out at the origin. The on-screen position comes only from the canvas translation in
        // drawHeader.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
