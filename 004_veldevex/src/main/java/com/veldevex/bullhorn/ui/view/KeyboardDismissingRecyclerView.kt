/*
 * RecyclerView that hides the soft keyboard when the user starts dragging the list, at most once
 * per gesture, and keeps its scroll listener registered only while attached to a window.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.utils.hideKeyboard

class KeyboardDismissingRecyclerView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
  private val onKeyboardDismissingScrollListener = object : OnScrollListener() {
    var isKeyboardDismissedByScroll = false
    override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
      when (state) {
        SCROLL_STATE_IDLE -> {
          // The flag resets only on idle, so the settling after a fling keeps it set and the next
          // fresh drag dismisses the keyboard again.
          isKeyboardDismissedByScroll = false
        }
        SCROLL_STATE_DRAGGING -> {
          if (!isKeyboardDismissedByScroll) {
            this@KeyboardDismissingRecyclerView.hideKeyboard()
            isKeyboardDismissedByScroll = true
          }
        }
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    addOnScrollListener(onKeyboardDismissingScrollListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    removeOnScrollListener(onKeyboardDismissingScrollListener)
  }
}
