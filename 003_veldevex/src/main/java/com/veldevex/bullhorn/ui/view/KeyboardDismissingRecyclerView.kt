/*
 * A RecyclerView that hides the soft keyboard when the user starts dragging the list. Its scroll
 * listener is registered only while the view is attached to a window.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.utils.hideKeyboard

class KeyboardDismissingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Adding here and removing on detach keeps the listener from being registered twice when the
     * view is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addOnScrollListener(onKeyboardDismissingScrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnScrollListener(onKeyboardDismissingScrollListener)
    }

    private val onKeyboardDismissingScrollListener = object : OnScrollListener() {
        // Limits hiding to once per gesture. It is set on the first drag and cleared when
        // scrolling goes idle, and settling leaves it unchanged.
        var isKeyboardDismissedByScroll = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    isKeyboardDismissedByScroll = false
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (!isKeyboardDismissedByScroll) {
                        hideKeyboard(this@KeyboardDismissingRecyclerView)
                        isKeyboardDismissedByScroll = true
                    }
                }
            }
        }
    }
}
