/*
 * Renders a Post as a full list row: title, description, label and logo, plus either a play button
 * or a waiting-room block for scheduled posts. The row also has like, share and options buttons,
 * and for recordings a date, duration, played marker and download button. Every click is forwarded
 * to PostAdapterCallback with the holder's current adapter position. bind keeps the bound post so
 * the next bind can tell whether the same post's like state flipped.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemListPostBinding
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.mapper.PostUiUtils
import com.veldevex.bullhorn.ui.mapper.getDescriptionResId
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.AccessibilityUtils

class PostListItemViewHolder(
    parent: ViewGroup,
    private val itemType: PostItemType,
    private val callback: PostAdapterCallback,
    private val binding: BhItemListPostBinding = BhItemListPostBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Read once when the holder is created, so a later change to the dev setting only affects
     * holders created afterwards.
     */
    private val transcriptsSupported = ServiceLocator.settingsRepository.devSettings.featureTranscripts
    /**
     * Null until the first non-null bind; the next bind compares against it to detect a like
     * toggle.
     */
    private var post: Post? = null

    init {
        binding.postRoot.setOnClickListener {
            callback.onDetailsOpenPressed(bindingAdapterPosition)
        }
        binding.postPlayBtnArea.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
        // The waiting room shown for scheduled posts routes to the same play action as the play
        // button.
        binding.postWaitingRoom.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
        binding.postLikeBtnCnt.setOnClickListener {
            callback.onLikePressed(bindingAdapterPosition)
        }
        binding.postShareBtnCnt.setOnClickListener {
            callback.onSharePressed(bindingAdapterPosition)
        }
        binding.postDownloadBtnCnt.setOnClickListener {
            callback.onDownloadPressed(bindingAdapterPosition)
        }
        binding.postTranscriptBtnCnt.setOnClickListener {
            // Opens details on the Transcript tab, unlike the root click, which passes only the
            // position.
            callback.onDetailsOpenPressed(bindingAdapterPosition, PostDetailsTab.Transcript)
        }
        binding.postOptionsBtnCnt.setOnClickListener {
            callback.onOptionsPressed(bindingAdapterPosition)
        }
    }

    fun bind(post: Post?) {
        // A null post leaves the views and the stored post untouched.
        post ?: return
        val prevPost = this.post

        this.post = post

        val context = binding.postRoot.context
        binding.postRoot.contentDescription = context.getString(itemType.getDescriptionResId(), post.title)

        binding.postLabel.bind(post)
        binding.postLogo.bind(post.picture, LogoSize.Medium)

        post.title.let {
            binding.postTitle.text = it
            binding.postTitle.contentDescription = context.getString(R.string.bh_cd_post_item_title, it)
        }

        post.descriptionWithoutBreaks.let {
            binding.postDescription.text = it
            binding.postDescription.contentDescription = context.getString(R.string.bh_cd_post_item_details, it)
        }

        // Scheduled posts swap the play button for the waiting room. Any other media type shows
        // the play button and hides both scheduling views, so a recycled row does not keep the
        // previous post's state.
        if (post.mediaType.isScheduled()) {
            binding.postPlayBtnArea.setGone()
            binding.postWaitingRoom.setVisible()
            if (post.base.scheduledAt != null) {
                binding.postScheduleDate.setVisible()
                val scheduleDate =
                    PostUiUtils.liveScheduledOn(binding.root.context, post.base.scheduledAt)
                val text = binding.root.context.getString(R.string.bh_player_going_live, scheduleDate)
                // The schedule date closes the text and is shown in bold
                binding.postScheduleDate.text = SpannableString(text).apply {
                    // The bold range is measured from the end. For a 30-character text whose date
                    // part is 10 characters, characters 20 to 30 are bolded; this only works if
                    // the format puts the date last.
                    setSpan(
                        StyleSpan(Typeface.BOLD), text.length - scheduleDate.length, text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                binding.postScheduleDate.setGone()
            }
        } else {
            binding.postPlayBtnArea.setVisible()
            binding.postPlayBtn.bind(post.title, post.playerInfo)
            binding.postWaitingRoom.setGone()
            binding.postScheduleDate.setGone()
        }

        binding.postLikeBtn.setImageResource(
            if (post.base.liked) R.drawable.bh_ic_post_liked else R.drawable.bh_ic_post_like
        )
        binding.postLikeBtn.contentDescription = context.getString(
            if (post.base.liked) R.string.bh_cd_post_unlike else R.string.bh_cd_post_like,
            post.title
        )
        // Focus is re-sent only when the same post is rebound with a flipped liked flag, so the
        // button's new description gets announced. Binding a different post into a recycled holder
        // does not trigger it.
        if (prevPost?.id == post.id && prevPost.base.liked != post.base.liked) {
            AccessibilityUtils.sendFocusEvent(binding.postLikeBtn)
        }

        binding.postShareBtn.contentDescription = context.getString(R.string.bh_cd_post_share, post.title)
        binding.postOptionsBtn.contentDescription = context.getString(R.string.bh_cd_post_options, post.title)

        // Date, duration, played marker and download apply only to recordings; for other posts the
        // whole bottom block and the download button are hidden.
        if (post.mediaType.isRecording()) {
            binding.postBottom.setVisible()

            binding.postDate.text = PostUiUtils.formatPublishDate(context, post).also {
                binding.postDate.contentDescription = context.getString(R.string.bh_cd_post_published, it)
            }

            binding.postRecordingDuration.text = PostUiUtils.formatDuration(context, post).also {
                binding.postRecordingDuration.contentDescription = context.getString(
                    R.string.bh_cd_post_duration, PostUiUtils.durationDescription(context, post)
                )
            }

            binding.postPlayed.setVisibleElseGone(post.base.playbackCompleted)
            binding.postDownloadBtnCnt.setVisible()

            // A false result from the download button's bind is reported to the callback as a
            // download failure at this row's position.
            if (!binding.postDownloadBtn.bind(
                    post.id, post.title, post.downloadInfo
                )) {
                callback.onDownloadFailed(bindingAdapterPosition)
            }

        } else {
            binding.postBottom.setGone()
            binding.postPlayed.setGone()
            binding.postDownloadBtnCnt.setGone()
        }

        // Shown only when the transcripts dev setting is on and the post has a transcript. The
        // description on the next line is set whether or not the button is visible.
        binding.postTranscriptBtnCnt.setVisibleElseGone(transcriptsSupported && post.hasTranscript())
        binding.postTranscriptBtn.contentDescription = context.getString(R.string.bh_cd_post_transcript, post.title)
    }

}
