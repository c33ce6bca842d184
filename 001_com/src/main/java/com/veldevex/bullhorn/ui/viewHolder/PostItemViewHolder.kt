/*
 * Renders one post row in a RecyclerView. The constructor inflates item_post, wires six click
 * targets to the PostAdapterCallback by adapter position, and prepares a bold typeface. bind then
 * fills the row from a Post: it picks a label from the media type and interactive flags, swaps
 * between the play button and the waiting-room entry depending on whether the post is scheduled,
 * and shows the download control only for recordings. Visibilities are set on both sides of each
 * check because a recycled holder keeps whatever the previous post left behind.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.TypefaceSpan
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.PostDownloadButton
import com.veldevex.bullhorn.ui.view.PostPlayButton
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

/**
 * The callback receives positions, not Post objects, so the adapter must map each position back to
 * its item.
 */
class PostItemViewHolder(parent: ViewGroup, val callback: PostAdapterCallback) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_post, parent, false)) {

    /**
     * Each style selects a matching pair in drawLabel: a background drawable and a text colour.
     */
    private enum class LabelStyle {
        Normal,
        Colour
    }

    /**
     * Built once per holder and reused by every scheduled bind for the date span, so bind does not
     * load the font again.
     */
    private val boldTypeface: Typeface

    /**
     * Listeners are attached once here rather than in bind, so rebinding a recycled holder never
     * stacks extra listeners.
     */
    init {
        itemView.findViewById<CardView>(R.id.post_root).setOnClickListener {
            // The position is read when the click happens, so it follows the item's current place
            // in the adapter rather than where it was when bound.
            callback.onPressed(bindingAdapterPosition)
        }

        itemView.findViewById<PostPlayButton>(R.id.post_play_btn).setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }

        itemView.findViewById<AppCompatTextView>(R.id.post_waiting_room).setOnClickListener {
            callback.onOpenPressed(bindingAdapterPosition)
        }

        itemView.findViewById<FrameLayout>(R.id.post_share_btn_cnt).setOnClickListener {
            callback.onSharePressed(bindingAdapterPosition)
        }

        itemView.findViewById<FrameLayout>(R.id.post_download_btn_cnt).setOnClickListener {
            callback.onDownloadPressed(bindingAdapterPosition)
        }

        itemView.findViewById<FrameLayout>(R.id.post_options_btn_cnt).setOnClickListener {
            callback.onOptionsPressed(bindingAdapterPosition)
        }

        // Applies bold on top of the semibold font resource; the result is only used by the
        // schedule-date span.
        boldTypeface = Typeface.create(
            ResourcesCompat.getFont(itemView.context, R.font.lato_semibold),
            Typeface.BOLD
        )
    }

    /**
     * A null post returns without touching any view, so the row keeps the content of whatever was
     * bound before.
     */
    fun bind(post: Post?) {
        post?.let {
            // Branches are tested in order and the first match wins. Live beats scheduled, and a
            // post that is interactive with both tiles and video gets post_video_interactive
            // rather than post_video or post_interactive.
            when {
                it.mediaType.isActiveLive() -> {
                    drawLabel(LabelStyle.Colour, R.string.post_live)
                }
                it.mediaType.isScheduled() -> {
                    drawLabel(LabelStyle.Normal, R.string.post_upcoming)
                }
                it.isInteractiveWithTiles() && it.isInteractiveWithVideo() -> {
                    drawLabel(LabelStyle.Colour, R.string.post_video_interactive)
                }
                it.isInteractiveWithVideo() -> {
                    drawLabel(LabelStyle.Colour, R.string.post_video)
                }
                it.isInteractiveWithTiles() -> {
                    drawLabel(LabelStyle.Colour, R.string.post_interactive)
                }
                else -> {
                    // No label applies, so both the label and its spacer are hidden.
                    clearLabel()
                }
            }

            itemView.findViewById<ShapeableImageView>(R.id.post_user_icon).run {
                ImageUtils.loadImage(this, it.user.profilePicture)
            }

            itemView.findViewById<AppCompatTextView>(R.id.post_title).run<AppCompatTextView, Unit> {
                text = it.title
            }

            itemView.findViewById<AppCompatTextView>(R.id.post_description).run<AppCompatTextView, Unit> {
                text = it.description
            }

            // Scheduled posts get the waiting-room entry in place of the play button, and that
            // entry's clicks go to onOpenPressed.
            if (it.mediaType.isScheduled()) {
                itemView.findViewById<PostPlayButton>(R.id.post_play_btn).setGone()
                itemView.findViewById<AppCompatTextView>(R.id.post_waiting_room).setVisible()

                if (it.scheduledAt != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).setVisible()
                    val scheduledOn = PostUiUtils.liveScheduledOn(itemView.context, it.scheduledAt)
                    val scheduledText = itemView.context.getString(R.string.player_going_live, scheduledOn)
                    itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).run {
                        // Bold the trailing date part of the text
                        text = SpannableString(scheduledText).apply {
                            // The span range assumes scheduledOn ends the formatted string. With a
                            // 30-character scheduledText and a 10-character scheduledOn, it covers
                            // characters 20 to 30. If the resource placed the date elsewhere,
                            // other characters would be bolded.
                            setSpan(
                                TypefaceSpan(boldTypeface),
                                scheduledText.length - scheduledOn.length,
                                scheduledText.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                } else {
                    // Hiding the date view here stops a previous post's date from lingering on a
                    // recycled row.
                    itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
                }
            } else {
                // Only this branch hands playerState to the play button; scheduled posts never
                // bind it.
                itemView.findViewById<PostPlayButton>(R.id.post_play_btn).setVisible()
                itemView.findViewById<PostPlayButton>(R.id.post_play_btn).bind(it.playerState)
                itemView.findViewById<AppCompatTextView>(R.id.post_waiting_room).setGone()
                itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
            }

            // The download control appears only for recordings, and its status is bound only while
            // it is visible.
            if (it.mediaType.isRecording()) {
                itemView.findViewById<FrameLayout>(R.id.post_download_btn_cnt).setVisible()
                itemView.findViewById<PostDownloadButton>(R.id.post_download_btn).bind(it.downloadStatus)
            } else {
                itemView.findViewById<FrameLayout>(R.id.post_download_btn_cnt).setGone()
            }
        }
    }

    /**
     * Shows the label with the style's background, text colour and the given string, then reveals
     * the spacer that goes with it.
     */
    private fun drawLabel(style: LabelStyle, textResId: Int) {
        itemView.findViewById<AppCompatTextView>(R.id.post_label).run {
            setVisible()
            setBackgroundResource(
                when (style) {
                    LabelStyle.Normal -> R.drawable.post_label_bg_normal
                    LabelStyle.Colour -> R.drawable.post_label_bg_colour
                }
            )
            // Inside run the receiver is the label itself, and View.findViewById matches a view's
            // own id, so this resolves to the same label.
            findViewById<AppCompatTextView>(R.id.post_label).setTextColor(
                ContextCompat.getColor(
                    context,
                    when (style) {
                        LabelStyle.Normal -> R.color.text_primary
                        LabelStyle.Colour -> R.color.text_colour
                    }
                )
            )
            findViewById<AppCompatTextView>(R.id.post_label).text = context.getString(textResId)
        }

        itemView.findViewById<Space>(R.id.post_label_space).setVisible()
    }

    /**
     * Hides both views together so no empty gap remains where the label was.
     */
    private fun clearLabel() {
        itemView.findViewById<AppCompatTextView>(R.id.post_label).setGone()
        itemView.findViewById<Space>(R.id.post_label_space).setGone()
    }

}
