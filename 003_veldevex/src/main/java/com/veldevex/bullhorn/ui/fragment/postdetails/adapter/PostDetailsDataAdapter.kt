/*
 * Turns one PostDetailsUi state into a list with a header row, followed by one row per transcript
 * line when the transcript tab shows a supported, loaded transcript. setData rebuilds the whole
 * list. getItemViewType and onCreateViewHolder pick a view holder for each kind of row.
 * Interactive rows highlight the line at the state's current index, and tapping a row's time asks
 * PostCallback to play or seek the post from that line's start. The parent height, captured when
 * holders are created, lets the header fill the screen until a transcript loads.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemPostTranscriptIntBinding
import com.veldevex.bullhorn.databinding.ItemPostTranscriptTxtBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.fragment.postdetails.PostDetailsCallback
import com.veldevex.bullhorn.ui.fragment.postdetails.PostDetailsTranscriptItemUi
import com.veldevex.bullhorn.ui.fragment.postdetails.PostDetailsUi
import com.veldevex.bullhorn.ui.fragment.postdetails.view.PostDetailsHeaderView
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.DateTimeUtils

class PostDetailsDataAdapter(
    private val callback: PostDetailsCallback,
    private val postCallback: PostCallback,
    private val source: PostsSource,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Item>()
    /**
     * Set in onCreateViewHolder and used by HeaderViewHolder as its minimum height; it stays 0
     * until the first holder is created.
     */
    private var parentHeight: Int = 0
    /**
     * Kept from the latest state so a tap can build player params; when the state has no data it
     * is null and taps do nothing.
     */
    private var post: Post? = null

    fun setData(state: PostDetailsUi) {
        post = state.data?.post
        items.clear()
        items.add(Item.Header(state))
        // All three conditions must hold; otherwise the list holds only the header.
        if (state.transcriptsSupported && state.tab == PostDetailsTab.Transcript && state.hasLoadedTranscript) {
            state.transcript.items.forEachIndexed { index, it ->
                items.add(
                    if (state.interactiveTranscripts) {
                        // A null currentIndex highlights no line; with currentIndex 2, only the
                        // third line is marked active.
                        val activeItem = state.transcript.currentIndex
                        Item.TranscriptIntItem(
                            transcript = it,
                            isActive = activeItem != null && index == activeItem
                        )
                    } else {
                        Item.TranscriptTxtItem(
                            transcript = it
                        )
                    }
                )
            }
        }
        // The whole list is replaced on each call, so every row is rebound rather than diffed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Item.Header -> TYPE_HEADER
        is Item.TranscriptTxtItem -> TYPE_TRANSCRIPT_TXT_ITEM
        is Item.TranscriptIntItem -> TYPE_TRANSCRIPT_INT_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reads the RecyclerView's current height; if the parent has not been laid out yet, this
        // is 0.
        parentHeight = parent.height
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(PostDetailsHeaderView(parent.context))
            TYPE_TRANSCRIPT_TXT_ITEM -> TranscriptTxtItemViewHolder(
                ItemPostTranscriptTxtBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            TYPE_TRANSCRIPT_INT_ITEM -> TranscriptIntItemViewHolder(
                ItemPostTranscriptIntBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The holder and item kinds are checked together, so a mismatched pair is left unbound
        // instead of crashing.
        if (holder is HeaderViewHolder && item is Item.Header) {
            holder.bind(item)
        } else if (holder is TranscriptTxtItemViewHolder && item is Item.TranscriptTxtItem) {
            holder.bind(item)
        } else if (holder is TranscriptIntItemViewHolder && item is Item.TranscriptIntItem) {
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int = items.size

    private fun onTranscriptItemPlayPressed(position: Int) {
        // The holder may be unbound while the list is being refreshed
        if (position == RecyclerView.NO_POSITION) return
        // Indexes the list as it is now, so a setData between binding and tapping resolves the tap
        // against the new rows.
        val item = items[position]
        val post = this.post
        if (item is Item.TranscriptIntItem && post != null) {
            // The copy keeps the post's usual params but starts at this line and sets seek; a line
            // with startMs 65000 asks playback to jump to 65 seconds.
            postCallback.onPostPlayOrSeekPressed(
                post,
                PlayerOpenParams.fromPost(post, source).copy(
                    startMs = item.transcript.startMs,
                    seek = true
                )
            )
        }
    }

    sealed class Item {
        data class Header(var state: PostDetailsUi) : Item()
        data class TranscriptTxtItem(val transcript: PostDetailsTranscriptItemUi) : Item()
        data class TranscriptIntItem(
            val transcript: PostDetailsTranscriptItemUi,
            val isActive: Boolean,
        ) : Item()
    }

    inner class HeaderViewHolder(val view: PostDetailsHeaderView) :
        RecyclerView.ViewHolder(view) {

        init {
            // Runs once per holder, so callbacks are wired once, while render runs on every bind.
            view.contentDescription = view.resources.getString(R.string.cd_post_details)
            view.setup(callback, postCallback, source)
        }

        fun bind(item: Item.Header) {
            // Until the transcript loads, the header is at least as tall as the list's parent;
            // afterwards it shrinks to its content.
            view.minimumHeight = if (item.state.hasLoadedTranscript) 0 else parentHeight
            view.render(item.state)
        }
    }

    inner class TranscriptTxtItemViewHolder(
        private val binding: ItemPostTranscriptTxtBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(state: Item.TranscriptTxtItem) {
            // The formatted time is shown as is, and timeLabel builds the spoken version used in
            // the content description.
            val time = DateTimeUtils.formatTime(state.transcript.startMs, TIME_FORMAT)
            val timeLabel = DateTimeUtils.timeLabel(binding.root.context, time)
            val text = state.transcript.text
            binding.transcriptTime.text = time
            binding.transcriptText.text = text
            itemView.contentDescription = "$timeLabel $text"
        }
    }

    inner class TranscriptIntItemViewHolder(
        private val binding: ItemPostTranscriptIntBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // bindingAdapterPosition is read at click time, not bind time, so a recycled holder
            // reports its current row.
            binding.transcriptTime.setOnClickListener {
                onTranscriptItemPlayPressed(bindingAdapterPosition)
            }
        }

        fun bind(state: Item.TranscriptIntItem) {
            val time = DateTimeUtils.formatTime(state.transcript.startMs, TIME_FORMAT)
            binding.transcriptTime.text = time
            val timeLabel = DateTimeUtils.timeLabel(binding.root.context, time)
            val text = state.transcript.text
            // Both text views are set on every bind because recycled holders keep the visibility
            // from their previous row.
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
        /**
         * The three view type values must stay distinct, since onCreateViewHolder switches on
         * them.
         */
        const val TYPE_HEADER = 0
        const val TYPE_TRANSCRIPT_TXT_ITEM = 1
        const val TYPE_TRANSCRIPT_INT_ITEM = 2

        /**
         * Shared by both transcript holders when formatting a line's start time.
         */
        private const val TIME_FORMAT = "h:M:S"
    }
}
