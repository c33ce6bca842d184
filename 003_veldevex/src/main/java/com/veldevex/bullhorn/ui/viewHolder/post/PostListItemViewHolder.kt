/*
 * RecyclerView holder that shows one post as a full list row and sends every tap back to
 * PostAdapterCallback with the holder's current adapter position. Click listeners are set once, in
 * init. bind(post) then switches groups of views between visible and gone depending on whether the
 * post is scheduled, a recording, or has a transcript. Because holders are recycled, each branch
 * sets the visibility of every view it controls in both cases, so state left by a previous post
 * does not carry over.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.databinding.ItemListPostBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.DateTimeUtils

class PostListItemViewHolder(
  parent: ViewGroup,
  private val itemType: PostItemType,
  private val callback: PostAdapterCallback,
  private val binding: ItemListPostBinding =
    ItemListPostBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * This is a getter, not a stored value, so it is read again on every bind and a change to the
   * dev option shows up on the next bind.
   */
  private val transcriptsSupported: Boolean
    get() = DevOptionsProvider.get().featureTranscripts

  init {
    binding.postRoot.setOnClickListener {
      callback.onDetailsOpenPressed(bindingAdapterPosition)
    }
    binding.postPlayBtnArea.setOnClickListener {
      callback.onPlayPressed(bindingAdapterPosition)
    }
    binding.postWaitingRoom.setOnClickListener {
      callback.onPlayerOpenPressed(bindingAdapterPosition)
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
    // The transcript button opens the same details screen as a tap on the row, but passes the
    // Transcript tab.
    binding.postTranscriptBtnCnt.setOnClickListener {
      callback.onDetailsOpenPressed(bindingAdapterPosition, PostDetailsTab.Transcript)
    }
    binding.postOptionsBtnCnt.setOnClickListener {
      callback.onOptionsPressed(bindingAdapterPosition)
    }
  }

  fun bind(post: Post?) {
    // A null post returns without touching any view, so the holder keeps whatever it showed
    // before.
    if (post != null) {
      val context = binding.postRoot.context
      binding.postRoot.contentDescription = context.getString(
        itemType.getDescriptionResId(),
        post.title
      )
      binding.postLabel.bind(post)
      binding.postLogo.bind(post)
      binding.postTitle.text = post.title
      binding.postDescription.text = post.base.description
      // A scheduled post swaps the play area for the waiting-room view. The schedule date is shown
      // only when scheduledAt is present.
      if (post.mediaType.isScheduled()) {
        binding.postPlayBtnArea.setGone()
        binding.postWaitingRoom.setVisible()
        val scheduledAt = post.base.scheduledAt
        if (scheduledAt != null) {
          binding.postScheduleDate.setVisible()
          val goingLiveOn = PostUiUtils.liveScheduledOn(binding.root.context, scheduledAt)
          val textFull = binding.root.context.getString(R.string.player_going_live, goingLiveOn)
          val spanText = SpannableString(textFull)
          // Bolds the last goingLiveOn.length characters, so this relies on the formatted string
          // ending with the inserted date. For example, a text of length 20 with a date of length
          // 6 bolds characters 14 to 20.
          spanText.setSpan(
            StyleSpan(Typeface.BOLD),
            textFull.length - goingLiveOn.length,
            textFull.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
          binding.postScheduleDate.text = spanText
        } else {
          binding.postScheduleDate.setGone()
        }
      } else {
        // A post that is not scheduled does the reverse and also hides the schedule date, which a
        // previously bound scheduled post may have shown.
        binding.postPlayBtnArea.setVisible()
        binding.postPlayBtn.bind(post.title, post.playerInfo)
        binding.postWaitingRoom.setGone()
        binding.postScheduleDate.setGone()
      }
      // The liked flag selects both the icon and a description that names the opposite action, so
      // a liked post is described as "unlike".
      binding.postLikeBtn.setImageResource(
        if (post.base.liked) R.drawable.ic_post_liked else R.drawable.ic_post_like
      )
      binding.postLikeBtn.contentDescription = context.getString(
        if (post.base.liked) R.string.cd_post_unlike else R.string.cd_post_like,
        post.title
      )
      binding.postShareBtn.contentDescription = context.getString(
        R.string.cd_post_share,
        post.title
      )
      binding.postOptionsBtn.contentDescription = context.getString(
        R.string.cd_post_options,
        post.title,
      )
      // The date and duration row, the played marker and the download button exist only for
      // recordings. Otherwise all three are hidden.
      if (post.mediaType.isRecording()) {
        binding.postBottom.setVisible()
        // The formatted value is also passed to also(), so the visible text and its content
        // description come from the same string.
        binding.postDate.text = PostUiUtils.formatPublishDate(context, post).also {
          binding.postDate.contentDescription = context.getString(
            R.string.cd_post_published,
            it
          )
        }
        binding.postRecordingDuration.text = PostUiUtils.formatDuration(post).also {
          binding.postRecordingDuration.contentDescription = context.getString(
            R.string.cd_post_duration,
            DateTimeUtils.timeLabel(context, it)
          )
        }
        binding.postPlayed.setVisibleElseGone(post.base.playbackCompleted)
        binding.postDownloadBtnCnt.setVisible()
        // bind returns false when the download button cannot be set up. The failure is reported
        // during binding, with the current position.
        if (!binding.postDownloadBtn.bind(post.id, post.title, post.downloadInfo)) {
          callback.onDownloadFailed(bindingAdapterPosition)
        }
      } else {
        binding.postBottom.setGone()
        binding.postPlayed.setGone()
        binding.postDownloadBtnCnt.setGone()
      }
      // The transcript button needs both the dev option and a transcript on the post.
      binding.postTranscriptBtnCnt.setVisibleElseGone(transcriptsSupported && post.hasTranscript())
      binding.postTranscriptBtn.contentDescription = context.getString(
        R.string.cd_post_transcript,
        post.title,
      )
    }
  }
}
