/*
 * Horizontal list with a title that can snap one page at a time and, if enabled, advance by one
 * item every 15 seconds. The timer is a single main-thread Handler message. Every change in
 * attachment or scroll state calls updateAutoscrollTimer, which cancels any pending message and
 * posts a new one only while autoscroll is on, the view is attached and the list is idle. Each
 * autoscroll step re-arms the timer the same way. setup must supply an adapter before there is
 * anything to page through.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhHorizontalGroupBinding
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.AccessibilityUtils

class HorizontalGroupView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  private val binding: BhHorizontalGroupBinding =
    BhHorizontalGroupBinding.inflate(LayoutInflater.from(context), this, true)
  private val snapHelper = PagerSnapHelper()
  private var autoscrollEnabled = false
  private var scrolling = false
  private var isAttached = false

  /**
   * Handles the single autoscroll message (what = 0); returning true marks it as handled.
   */
  private val handler = Handler(Looper.getMainLooper()) {
    autoscroll()
    true
  }

  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      // Any non-idle state, dragging or settling, including the settling caused by a programmatic
      // smooth scroll, pauses the timer until the list comes to rest.
      scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
      updateAutoscrollTimer()
    }
  }

  init {
    val title: String?
    val seeAll: Boolean
    val paging: Boolean
    val autoscroll: Boolean
    context.theme.obtainStyledAttributes(
      attrs, R.styleable.BHHorizontalGroup, 0, 0
    ).apply {
      try {
        title = getString(R.styleable.BHHorizontalGroup_title)
        seeAll = getBoolean(R.styleable.BHHorizontalGroup_seeAll, false)
        paging = getBoolean(R.styleable.BHHorizontalGroup_paging, false)
        autoscroll = getBoolean(R.styleable.BHHorizontalGroup_autoscroll, false)
      } finally {
        recycle()
      }
    }
    setTitle(title)
    if (paging) {
      // Autoscroll only takes effect together with paging; without paging the autoscroll attribute
      // is ignored.
      setPaging(autoscroll)
    }
    binding.groupRecycler.addOnScrollListener(scrollListener)
  }

  fun setTitle(title: String?) {
    binding.groupTitle.text = title
  }

  fun setPaging(autoscroll: Boolean) {
    snapHelper.attachToRecyclerView(binding.groupRecycler)
    autoscrollEnabled = autoscroll
  }

  fun setSeeAllClickListener(title: String, listener: OnClickListener) {
    binding.groupSeeAll.apply {
      this.setVisible()
      setContentDescription(title)
      setOnClickListener(listener)
    }
  }

  fun setup(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
    binding.groupRecycler.apply {
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
      setAdapter(adapter)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    isAttached = true
    updateAutoscrollTimer()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    isAttached = false
    updateAutoscrollTimer()
  }

  private fun updateAutoscrollTimer() {
    // Clearing first keeps at most one pending message, so repeated state changes never stack
    // timers.
    resetAutoscrollTimer()
    if (autoscrollEnabled && isAttached && !scrolling) {
      startAutoscrollTimer()
    }
  }

  private fun startAutoscrollTimer() {
    handler.sendEmptyMessageDelayed(0, AUTOSCROLL_TIMEOUT)
  }

  private fun resetAutoscrollTimer() {
    handler.removeMessages(0)
  }

  private fun autoscroll() {
    if (!AccessibilityUtils.isTalkBackEnabled(context)) {
      // No automatic page scrolling while TalkBack is on
      val nextPosition = getNextPagingPosition()
      if (nextPosition != RecyclerView.NO_POSITION) {
        binding.groupRecycler.smoothScrollToPosition(nextPosition)
      }
    }
    // Re-arming here keeps the cycle going even when TalkBack blocks the scroll or there is no
    // next position.
    updateAutoscrollTimer()
  }

  private fun getNextPagingPosition(): Int {
    binding.groupRecycler.apply {
      val adapter = this.adapter ?: return RecyclerView.NO_POSITION
      val count = adapter.itemCount
      if (count <= 1) {
        return RecyclerView.NO_POSITION
      }
      // The cast relies on the LinearLayoutManager installed in setup.
      val currentPos = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
      return if (currentPos != RecyclerView.NO_POSITION) {
        // Wraps to the start: with 5 items, position 4 goes to 0 and position 2 goes to 3.
        if (currentPos < (count - 1)) currentPos + 1 else 0
      } else {
        RecyclerView.NO_POSITION
      }
    }
  }

  companion object {
    private const val AUTOSCROLL_TIMEOUT = 1000L * 15
  }
}
