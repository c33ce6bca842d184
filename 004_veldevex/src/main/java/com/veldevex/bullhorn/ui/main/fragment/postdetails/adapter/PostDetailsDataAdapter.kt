/*
 * Turns a PostDetailsUi state into a RecyclerView list made of one header followed by transcript
 * rows. Each transcript row is either plain text or interactive, where an interactive row can
 * highlight the current line and seek playback. setData rebuilds the whole list and stores the
 * post. onCreateViewHolder records the parent's height, which the header uses as its minimum
 * height until a transcript has loaded. Tapping the time of an interactive row goes through
 * onTranscriptItemPlayPressed to the post callback, with player params set to that line's start
 * time.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemPostTranscriptIntBinding
import com.veldevex.bullhorn.databinding.BhItemPostTranscriptTxtBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsCallback
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsTranscriptItemUi
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsUi
import com.veldevex.bullhorn.ui.main.fragment.postdetails.view.PostDetailsHeaderLayout
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.DateTimeUtils

/**
 * The callbacks and source are passed to each header layout once, and source is also used to build
 * player params on taps.
 */
class PostDetailsDataAdapter(
    private val callback: PostDetailsCallback,
    private val postCallback: PostCallback,
    private val source: PostsSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * After setData the header is at index 0 and transcript rows follow in transcript order, so
     * list position n+1 holds transcript item n.
     */
    private val items = mutableListOf<Item>()
    /**
     * Stays null when the state has no data; while null, play taps are ignored.
     */
    private var post: Post? = null

    // Height of the list, used to stretch the header while no transcript is loaded
    private var parentHeight = 0

    fun setData(state: PostDetailsUi) {
        post = state.data?.post

        items.clear()
        items.add(Item.Header(state))
        // When showTranscriptItems is false, the list holds only the header.
        if (state.showTranscriptItems) {
            state.transcript.items.forEachIndexed { index, item ->
                if (state.interactiveTranscripts) {
                    // Only the line whose index equals transcript.currentIndex is marked active.
                    // For example, currentIndex 2 marks list position 3 (the header plus two
                    // rows). If no index matches, no row is active.
                    items.add(Item.TranscriptIntItem(item, index == state.transcript.currentIndex))
                } else {
                    items.add(Item.TranscriptTxtItem(item))
                }
            }
        }
        // Every row is rebound on each state change, with no item-level diffing.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.TranscriptTxtItem -> TYPE_TRANSCRIPT_TXT_ITEM
            is Item.TranscriptIntItem -> TYPE_TRANSCRIPT_INT_ITEM
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Re-read each time a holder is created, so HeaderViewHolder.bind uses the parent's height
        // from the latest creation.
        parentHeight = parent.height
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(PostDetailsHeaderLayout(parent.context))
            TYPE_TRANSCRIPT_TXT_ITEM -> TranscriptTxtItemViewHolder(
                BhItemPostTranscriptTxtBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
            TYPE_TRANSCRIPT_INT_ITEM -> TranscriptIntItemViewHolder(
                BhItemPostTranscriptIntBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both the holder type and the item type must match; a mismatched pair binds nothing.
        if (holder is HeaderViewHolder && item is Item.Header) {
            holder.bind(item)
        } else if (holder is TranscriptIntItemViewHolder && item is Item.TranscriptIntItem) {
            holder.bind(item)
        } else if (holder is TranscriptTxtItemViewHolder && item is Item.TranscriptTxtItem) {
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int = items.size

    private fun onTranscriptItemPlayPressed(position: Int) {
        // A click can report a position outside the list, for example -1 for a detached holder;
        // getOrNull returns null and the tap is dropped.
        val item = items.getOrNull(position) ?: return
        post?.let { postData ->
            if (item is Item.TranscriptIntItem) {
                // The post's default player params are copied with this line's start time as
                // position and shouldPlay set, so playback starts or seeks to that line.
                postCallback.onPostPlayOrSeekPressed(
                    postData,
                    PlayerOpenParams.fromPost(postData, source)
                        .copy(position = item.transcript.startMs, shouldPlay = true)
                )
            }
        }
    }

    sealed class Item {
        data class Header(var state: PostDetailsUi) : Item()
        data class TranscriptIntItem(
            val transcript: PostDetailsTranscriptItemUi,
            val isActive: Boolean
        ) : Item()

        data class TranscriptTxtItem(val transcript: PostDetailsTranscriptItemUi) : Item()
    }

    inner class HeaderViewHolder(val view: PostDetailsHeaderLayout) :
        RecyclerView.ViewHolder(view) {

        /**
         * Runs once per holder rather than on each bind, so the layout's callbacks are wired a
         * single time.
         */
        init {
            view.contentDescription = view.resources.getString(R.string.bh_cd_post_details)
            view.setup(callback, postCallback, source)
        }

        fun bind(item: Item.Header) {
            // Before the transcript loads, the header stretches to fill the list; afterwards it
            // wraps its content so transcript rows show below it.
            view.minimumHeight = if (item.state.hasLoadedTranscript) {
                0
            } else {
                parentHeight
            }
            view.render(item.state)
        }
    }

    inner class TranscriptTxtItemViewHolder(private val binding: BhItemPostTranscriptTxtBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(state: Item.TranscriptTxtItem) {
            // The visible time uses TIME_FORMAT, while the accessibility label comes from
            // timeLabel for the same start time.
            val startMs = state.transcript.startMs.toLong()
            val timePresentation = DateTimeUtils.formatTime(startMs, TIME_FORMAT)
            val timeLabel = DateTimeUtils.timeLabel(binding.root.context, startMs)
            val text = state.transcript.text

            binding.transcriptTime.text = timePresentation
            binding.transcriptText.text = text

            itemView.contentDescription = "$timeLabel $text"
        }
    }

    inner class TranscriptIntItemViewHolder(private val binding: BhItemPostTranscriptIntBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Only the time view is clickable. The position is read at click time, not bind time,
            // so it stays current after the list changes.
            binding.transcriptTime.setOnClickListener {
                onTranscriptItemPlayPressed(bindingAdapterPosition)
            }
        }

        fun bind(state: Item.TranscriptIntItem) {
            val startMs = state.transcript.startMs.toLong()
            val timePresentation = DateTimeUtils.formatTime(startMs, TIME_FORMAT)
            val timeLabel = DateTimeUtils.timeLabel(binding.root.context, startMs)
            val text = state.transcript.text

            binding.transcriptTime.text = timePresentation
            // Both text views are toggled on every bind, so a recycled row never shows both active
            // and plain text.
            if (state.isActive) {
                binding.transcriptText.setGone()
                binding.transcriptActiveText.setVisible()
                binding.transcriptActiveText.text = text
            } else {
                binding.transcriptActiveText.setGone()
                binding.transcriptText.setVisible()
                binding.transcriptText.text = text
            }

            itemView.contentDescription = "$timeLabel $text"
        }
    }

    companion object {
        private const val TIME_FORMAT = "h:M:S"

        /**
         * View-type ids returned by getItemViewType and matched in onCreateViewHolder; any other
         * id throws there.
         */
        const val TYPE_HEADER = 0
        const val TYPE_TRANSCRIPT_TXT_ITEM = 1
        const val TYPE_TRANSCRIPT_INT_ITEM = 2
    }
}
