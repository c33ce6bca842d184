/*
 * Shows a transcript list that either only displays lines or, in interactive mode, keeps the
 * current line centred and reports where the user drags to. update() picks the adapter for the
 * mode, passes it the items and current index, and then centres the current or next line. A drag
 * is tracked from start to idle, and the snapped item's startMs goes to the listener. The
 * auto-scroll is skipped while dragging and once after each finished drag. setup() attaches the
 * snap helper and sets the listener.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.transcript

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhPlayerTranscriptLayoutBinding
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerTranscriptItemUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerTranscriptUi
import com.veldevex.bullhorn.ui.player.fragment.player.transcript.adapter.PlayerTranscriptIntItemsAdapter
import com.veldevex.bullhorn.ui.player.fragment.player.transcript.adapter.PlayerTranscriptItemsAdapter
import com.veldevex.bullhorn.ui.player.fragment.player.transcript.adapter.PlayerTranscriptTxtItemsAdapter

class PlayerTranscriptLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout at construction, so the recycler exists before setup()
     * or update() runs.
     */
    private val binding: BhPlayerTranscriptLayoutBinding =
        BhPlayerTranscriptLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    interface Listener {
        fun onScrolledToPosition(position: Int)
    }

    private var isInteractive = false
    private var transcriptsAdapter: PlayerTranscriptItemsAdapter<out RecyclerView.ViewHolder>? = null

    private var listener: Listener? = null

    private val snapHelper = LinearSnapHelper()
    private val transcriptsLM = LinearLayoutManager(context)

    /**
     * Holds the last items given to update(), so handleScrollFinished() can map the snapped
     * position back to an item.
     */
    private var items = listOf<PlayerTranscriptItemUi>()

    fun setup(listener: Listener) {
        this.listener = listener
        snapHelper.attachToRecyclerView(binding.transcriptsRecycler)
    }

    private fun updateAdapter(isInteractive: Boolean) {
        // Rebuilds only when no adapter exists yet or the mode flipped; otherwise the current
        // adapter keeps its state and just gets new data.
        if (transcriptsAdapter == null || this.isInteractive != isInteractive) {
            this.isInteractive = isInteractive
            transcriptsAdapter = if (isInteractive) PlayerTranscriptIntItemsAdapter()
            else PlayerTranscriptTxtItemsAdapter()
            binding.transcriptsRecycler.apply {
                layoutManager = transcriptsLM
                adapter = transcriptsAdapter
                // User scrolls are tracked only in interactive mode, so drags in text mode never
                // reach the listener.
                if (isInteractive) addOnScrollListener(scrollListener)
                else removeOnScrollListener(scrollListener)
            }
        }
    }

    fun update(isInteractive: Boolean, state: PlayerTranscriptUi?) {
        updateAdapter(isInteractive)
        if (state != null) {
            items = state.items
            val (currentIndex, nextIndex) = state.indexes
            transcriptsAdapter?.update(state.items, currentIndex)
            if (isInteractive) {
                // Falls back to the next line when none is current, e.g. indexes (null, 4) scroll
                // to 4.
                val scrollToPosition = currentIndex ?: nextIndex
                if (!isScrolling && scrollToPosition != null) {
                    if (missNextScroll)
                        missNextScroll = false
                    else
                        scrollToItem(scrollToPosition)
                }
            }
        }
    }

    // Scrolling to position
    private fun scrollToItem(position: Int) {
        // Before the first layout the height is 0 and centring would be wrong, so the scroll is
        // posted to run later.
        if (height > 0) doScrollToItem(position)
        else post { doScrollToItem(position) }
    }

    private fun doScrollToItem(position: Int) {
        val itemHeight = transcriptsLM.findViewByPosition(position)?.height ?: 0
        // Centres the item: an 800 px view and a 100 px item give an offset of 350. If the item
        // view is not laid out, its height counts as 0 and its top lands at the middle.
        val offset = (height - itemHeight) / 2
        transcriptsLM.scrollToPositionWithOffset(position, offset)
    }

    // Listening to scroll by user

    private var isScrolling = false
    private var missNextScroll = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only a drag sets isScrolling, so programmatic scrolls never trigger
            // handleScrollFinished. A fling's settling phase keeps the flag set until IDLE.
            if (!isScrolling && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isScrolling = true
            } else if (isScrolling && newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = false
                handleScrollFinished()
            }
        }
    }

    private fun handleScrollFinished() {
        val snapPosition: Int = getSnapPosition()
        if (snapPosition != -1 && snapPosition < items.size) {
            val snapItem = items[snapPosition]
            // Makes the next update() skip its auto-scroll once, so the list stays where the user
            // left it.
            missNextScroll = true
            listener?.onScrolledToPosition(snapItem.startMs)
        }
    }

    private fun getSnapPosition(): Int {
        // Returns -1 when the snap helper finds no view to snap to.
        return snapHelper.findSnapView(transcriptsLM)?.let { snapView ->
            transcriptsLM.getPosition(snapView)
        } ?: -1
    }
}
