/*
 * Renders a full post row and routes every tap on it to a PostAdapterCallback by adapter position.
 * Seven click listeners are wired once in init. bind then fills the text and images and switches
 * groups of views between visible and gone according to the post's media type. Scheduled posts
 * show a waiting-room entry and an optional going-live line in place of the play controls.
 * Recordings also get a publish date, a download button and a played marker. Because holders are
 * recycled, each visibility switch has a matching branch that undoes it.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.PostDownloadButton
import com.veldevex.bullhorn.ui.view.PostLabelView
import com.veldevex.bullhorn.ui.view.PostPlayButton
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

internal class PostItemViewHolder(
    parent: ViewGroup,
    val callback: PostAdapterCallback
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_post, parent, false)
) {

    init {
        // Each listener reads bindingAdapterPosition at click time, so the callback gets the row's
        // current position, which can be RecyclerView.NO_POSITION after the row is removed.
        itemView.findViewById<LinearLayout>(R.id.post_root).setOnClickListener {
            callback.onPressed(bindingAdapterPosition)
        }

        itemView.findViewById<PostPlayButton>(R.id.post_play_btn).setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }

        itemView.findViewById<AppCompatTextView>(R.id.post_waiting_room).setOnClickListener {
            callback.onOpenPressed(bindingAdapterPosition)
        }

        itemView.findViewById<FrameLayout>(R.id.post_like_btn_cnt).setOnClickListener {
            callback.onLikePressed(bindingAdapterPosition)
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
    }

    /**
     * A null post leaves every view untouched, so the row keeps the previous post's content.
     */
    fun bind(post: Post?) {
        if (post != null) {
            itemView.findViewById<PostLabelView>(R.id.post_label).bind(post)
            ImageUtils.loadImage(itemView.findViewById<ShapeableImageView>(R.id.post_user_icon), post.user.profilePicture)
            itemView.findViewById<AppCompatTextView>(R.id.post_user_title).text = post.user.fullName
            itemView.findViewById<AppCompatTextView>(R.id.post_title).text = post.title
            itemView.findViewById<AppCompatTextView>(R.id.post_description).text = post.description

            // The scheduled and unscheduled branches mirror each other, each hiding what the other
            // shows, so a holder reused across the two kinds never keeps stale play controls or a
            // stale waiting-room entry.
            if (post.mediaType.isScheduled()) {
                itemView.findViewById<PostPlayButton>(R.id.post_play_btn).setGone()
                itemView.findViewById<AppCompatTextView>(R.id.post_recording_duration).setGone()
                itemView.findViewById<AppCompatTextView>(R.id.post_waiting_room).setVisible()
                if (post.scheduledAt != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).setVisible()
                    val scheduledOn = PostUiUtils.liveScheduledOn(itemView.context, post.scheduledAt)
                    val scheduledText = itemView.context.getString(R.string.player_going_live, scheduledOn)
                    // Bold the scheduled date at the end of the text
                    itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).text =
                        SpannableString(scheduledText).apply {
                            // The bold range is the last scheduledOn.length characters: for a
                            // 30-character text and a 10-character date it covers indexes 20 to
                            // 30, which is the date only if the string resource puts it at the
                            // very end.
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                scheduledText.length - scheduledOn.length,
                                scheduledText.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                } else {
                    // Without a scheduled time the going-live line is hidden rather than left
                    // showing the previous row's text.
                    itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
                }
            } else {
                itemView.findViewById<PostPlayButton>(R.id.post_play_btn).setVisible()
                itemView.findViewById<PostPlayButton>(R.id.post_play_btn).bind(post.playerState)
                itemView.findViewById<AppCompatTextView>(R.id.post_recording_duration).setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.post_recording_duration).text =
                    PostUiUtils.formatDuration(post)
                itemView.findViewById<AppCompatTextView>(R.id.post_waiting_room).setGone()
                itemView.findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
            }

            // Only recordings show the publish date and the download control, and every other
            // media type hides both.
            if (post.mediaType.isRecording()) {
                itemView.findViewById<AppCompatTextView>(R.id.post_date).setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.post_date).text =
                    PostUiUtils.formatPublishDate(itemView.context, post)
                itemView.findViewById<FrameLayout>(R.id.post_download_btn_cnt).setVisible()
                val isBound = itemView.findViewById<PostDownloadButton>(R.id.post_download_btn)
                    .bind(post.id, post.downloadStatus)
                // When the download button's bind returns false, the row's position is passed to
                // onDownloadFailed, and the container stays visible either way.
                if (!isBound) {
                    callback.onDownloadFailed(bindingAdapterPosition)
                }
            } else {
                itemView.findViewById<FrameLayout>(R.id.post_download_btn_cnt).setGone()
                itemView.findViewById<AppCompatTextView>(R.id.post_date).setGone()
            }

            // The like icon is chosen from post.liked on every bind, so a like toggle shows only
            // after the row is rebound.
            itemView.findViewById<AppCompatImageView>(R.id.post_like_btn).setImageResource(
                if (post.liked) {
                    R.drawable.ic_post_liked
                } else {
                    R.drawable.ic_post_like
                }
            )

            // The played marker appears only for recordings whose playback has completed, and
            // every other post hides it.
            itemView.findViewById<AppCompatTextView>(R.id.post_played).setVisibleElseGone(
                post.mediaType.isRecording() && post.playbackCompleted
            )
        }
    }
}
