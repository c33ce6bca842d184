/*
 * Shows a titled horizontal list that can be paged and can advance one item at a time on a timer.
 * Callers call setup to install a horizontal LinearLayoutManager and an adapter, and paging
 * attaches a PagerSnapHelper and may turn on autoscroll. A main-thread Handler delivers a delayed
 * message that runs autoscroll, which scrolls and then re-arms the timer. updateAutoscrollTimer
 * checks the autoscroll flag, window attachment and scroll state together, so a timer is pending
 * only while autoscroll is enabled, the view is attached and the list is idle.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.HorizontalGroupBinding
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.AccessibilityUtils

/**
 * Custom view for Horizontal Group
 */
class HorizontalGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Delay in milliseconds between automatic page advances, which is 15 seconds.
         */
        private const val AUTOSCROLL_TIMEOUT = 15_000L
    }

    private val binding = HorizontalGroupBinding.inflate(LayoutInflater.from(context), this, true)
    private val snapHelper = PagerSnapHelper()

    /**
     * Every message, whatever its code, runs autoscroll, and returning true marks it as handled.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) {
        autoscroll()
        return@Handler true
    }
    private var autoscrollEnabled: Boolean = false
    private var scrolling: Boolean = false
    private var isAttached: Boolean = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Any non-idle state stops the timer, including the settling caused by autoscroll's
            // own smoothScrollToPosition. Going back to idle starts the full delay again.
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            updateAutoscrollTimer()
        }
    }

    init {
        var title: String? = null
        var seeAll = false
        var paging = false
        var autoscroll = false
        val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.FoxHorizontalGroup, 0, 0)
        try {
            title = arr.getString(R.styleable.FoxHorizontalGroup_title)
            seeAll = arr.getBoolean(R.styleable.FoxHorizontalGroup_seeAll, false)
            paging = arr.getBoolean(R.styleable.FoxHorizontalGroup_paging, false)
            autoscroll = arr.getBoolean(R.styleable.FoxHorizontalGroup_autoscroll, false)
        } finally {
            arr.recycle()
        }

        setTitle(title)

        // The autoscroll attribute only takes effect when paging is also set, because it is passed
        // on through setPaging.
        if (paging) {
            setPaging(autoscroll)
        }

        binding.groupRecycler.addOnScrollListener(scrollListener)
    }

    fun setTitle(title: String?) {
        binding.groupTitle.text = title
    }

    /**
     * The flag is stored but no timer is started here. Counting begins on the next attach or
     * scroll-state change.
     */
    fun setPaging(autoscroll: Boolean) {
        snapHelper.attachToRecyclerView(binding.groupRecycler)
        this.autoscrollEnabled = autoscroll
    }

    fun setSeeAllClickListener(title: String, listener: View.OnClickListener) {
        with(binding.groupSeeAll) {
            setVisible(this)
            contentDescription = title
            setOnClickListener(listener)
        }
    }

    fun setup(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        with(binding.groupRecycler) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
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
        // Clearing first keeps at most one message pending, so repeated calls never stack timers.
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
        // With TalkBack on, the list is not moved, but the timer is still re-armed below, so
        // automatic advancing picks up again on a later tick once TalkBack is off.
        if (!AccessibilityUtils.isTalkBackEnabled(context)) {
            val nextPagingPosition = getNextPagingPosition()
            if (nextPagingPosition != RecyclerView.NO_POSITION) {
                binding.groupRecycler.smoothScrollToPosition(nextPagingPosition)
            }
        }
        updateAutoscrollTimer()
    }

    /**
     * Returns the item after the first visible one and wraps to 0 at the end. For example, with 4
     * items it returns 0 when item 3 is first visible and 2 when item 1 is. Having no adapter,
     * fewer than two items or no visible item gives NO_POSITION. The cast relies on setup having
     * installed a LinearLayoutManager.
     */
    private fun getNextPagingPosition(): Int {
        with(binding.groupRecycler) {
            adapter?.let { adapter ->
                val itemCount = adapter.itemCount
                if (itemCount > 1) {
                    val layoutManager = layoutManager as LinearLayoutManager
                    val bindingAdapterPosition = layoutManager.findFirstVisibleItemPosition()
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        return if (bindingAdapterPosition < itemCount - 1) {
                            bindingAdapterPosition + 1
                        } else {
                            0
                        }
                    }
                }
            }
        }
        return RecyclerView.NO_POSITION
    }
}
