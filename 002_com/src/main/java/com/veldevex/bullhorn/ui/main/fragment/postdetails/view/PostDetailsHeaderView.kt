/*
 * Shows the header of a post details screen: logo, title, author, date and duration, and play,
 * like, share and download buttons. The init block sizes and rounds the buttons once. setup stores
 * the PostCallback and wires click listeners that read the current post field, so taps before the
 * first render do nothing. render replaces that post and refreshes the views. When the download
 * button fails to bind, render reports it through the PostCallback from setup, so setup has to run
 * before render for that report to go anywhere.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostDetailsHeaderViewBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsCallback
import com.veldevex.bullhorn.ui.mapper.PostUiUtils
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.post.PostPlayButtonMediator
import com.veldevex.bullhorn.utils.getDimenByFontScale
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.veldevex.bullhorn.utils.setRoundedBackground

class PostDetailsHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * RelativeLayout itself.
     */
    private val binding = BhPostDetailsHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The last post given to render. While it is null, every click listener skips its callback.
     */
    private var post: Post? = null
    /**
     * Set by setup. render uses it only to report a failed download bind, and skips the report
     * while it is null.
     */
    private var postCallback: PostCallback? = null
    /**
     * Built in init from the play button, loading indicator, icon and title views, and updated by
     * render from the post's player info.
     */
    private val playBtnMediator: PostPlayButtonMediator

    init {
        with(binding) {
            playBtnMediator =
                PostPlayButtonMediator(postPlayBtn, postPlayBtnLoading, postPlayBtnIcon, postPlayBtnTitle)

            val btnSize = context.getDimenByFontScale(R.dimen.bh_post_details_option_btn_size)
            val btnIconSize = context.getDimenByFontScale(R.dimen.bh_post_details_option_btn_icon_size)
            val btnIndicatorSize = context.getDimenByFontScale(R.dimen.bh_post_item_download_btn_indicator_size)
            // Using half the button size as the corner radius makes the square containers round. A
            // 48 px button gets radius 24, and because of integer division a 49 px button also
            // gets 24.
            val btnRadius = (btnSize / 2)
            // Unlike the other sizes, this height comes from plain getDimension truncated to Int.
            // Half of it is used as the radius, which gives the play button fully rounded ends.
            val playBtnHeight = context.resources.getDimension(R.dimen.bh_post_details_play_btn_height).toInt()
            val playBtnRadius = (playBtnHeight / 2)

            val btnColorSecondary = context.resolveColorAttribute(R.attr.bhBgColorSecondary)
            val btnColorAccent = context.resolveColorAttribute(R.attr.bhColorAccent)

            // Like action button
            postLikeBtnCnt.updateLayoutParams {
                width = btnSize
                height = btnSize
            }
            postLikeBtnCnt.setRoundedBackground(btnColorSecondary, btnRadius)
            postLikeBtn.updateLayoutParams {
                width = btnIconSize
                height = btnIconSize
            }

            // Share action button
            postShareBtnCnt.updateLayoutParams {
                width = btnSize
                height = btnSize
            }
            postShareBtnCnt.setRoundedBackground(btnColorSecondary, btnRadius)
            postShareBtn.updateLayoutParams {
                width = btnIconSize
                height = btnIconSize
            }

            // Download action button
            postDownloadBtnCnt.updateLayoutParams {
                width = btnSize
                height = btnSize
            }
            postDownloadBtnCnt.setRoundedBackground(btnColorSecondary, btnRadius)
            // The download button is sized through its own updateSizes with the icon and indicator
            // sizes instead of through layout params.
            postDownloadBtn.updateSizes(btnIconSize, btnIndicatorSize)

            // Post play button
            postPlayBtn.updateLayoutParams {
                height = playBtnHeight
            }
            postPlayBtn.setRoundedBackground(btnColorAccent, playBtnRadius)
        }
    }

    /**
     * Each call replaces all five listeners. The listeners capture callback, postCallback and
     * source from this call.
     */
    fun setup(callback: PostDetailsCallback, postCallback: PostCallback, source: PostsSource) {
        this.postCallback = postCallback
        with(binding) {
            // Notify callback on post user tap
            postUser.setOnClickListener { post?.let { callback.onPostUserPressed(it) } }
            // Play post media on play button tap
            postPlayBtn.setOnClickListener {
                // The player params combine the tapped post with the source passed to setup, so
                // every play tap uses that source until setup runs again.
                post?.let { postCallback.onPostPlayPressed(it, PlayerOpenParams.fromPost(it, source)) }
            }
            // Call "like post" flow on like button tap
            postLikeBtnCnt.setOnClickListener { post?.let { postCallback.onPostLikePressed(it) } }
            // Call "share post" flow on share button tap
            postShareBtnCnt.setOnClickListener { post?.let { postCallback.onPostSharePressed(it) } }
            // Call "download post" flow on download button tap
            postDownloadBtnCnt.setOnClickListener { post?.let { postCallback.onPostDownloadPressed(it) } }
        }
    }

    fun render(post: Post) {
        // Stored before the views are updated, so the listeners act on the new post from now on.
        this.post = post
        with(binding) {
            // Setup header logo thumbnail
            postLogo.bind(post.picture, LogoSize.Large)

            // Setup header date/duration as visible for recording posts
            if (post.mediaType.isRecording()) {
                // The date and duration texts are only set inside this branch. For non-recording
                // posts the row is hidden and keeps whatever texts an earlier render left.
                postDateDuration.setVisible()

                // Setup header post publish date time
                postDate.text = PostUiUtils.formatPublishDate(postDate.context, post)
                // Built from the date text just formatted, so the spoken label always matches what
                // is shown.
                postDate.contentDescription =
                    postDate.context.getString(R.string.bh_cd_post_published, postDate.text.toString())

                // Setup header post duration
                postDuration.text = PostUiUtils.formatDuration(postDuration.context, post)
                // Uses durationDescription rather than the formatted duration text, so the content
                // description can use a different wording from the visible label.
                postDuration.contentDescription = postDuration.context
                    .getString(R.string.bh_cd_post_duration,
                        PostUiUtils.durationDescription(postDuration.context, post))

                // Setup "Played" label visibility
                postPlayed.setVisibleElseGone(post.base.playbackCompleted)
            } else {
                postDateDuration.setGone()
            }

            // Setup header title
            postTitle.text = post.title

            // Setup post user thumbnail
            postUserLogo.bind(post.user.picture, LogoSize.Medium)

            // Setup header post author title
            postUserTitle.text = post.author

            // Setup play button
            playBtnMediator.update("", post.playerInfo)

            // Setup like button icon
            postLikeBtn.setImageResource(if (post.base.liked) R.drawable.bh_ic_post_liked else R.drawable.bh_ic_post_like)

            // Setup download button as visible for recording posts
            if (post.mediaType.isRecording()) {
                postDownloadBtnCnt.setVisible()
                // bind returns false when it cannot bind the download info. That case is passed to
                // onPostDownloadFailed, and nothing happens if setup has not yet provided
                // postCallback.
                if (!postDownloadBtn.bind(post.id, "", post.downloadInfo)) {
                    postCallback?.onPostDownloadFailed(post)
                }
            } else {
                postDownloadBtnCnt.setGone()
            }

            // Update accessibilities state
            // Update state of post user container
            postUser.contentDescription = context.getString(R.string.bh_cd_user_item, post.user.fullName)
            // Update state of post like / unlike button
            postLikeBtn.contentDescription = if (post.base.liked)
                // The label is chosen by the liked state, so it describes the action a tap will
                // perform: unlike when the post is already liked.
                context.getString(R.string.bh_cd_post_unlike, "")
            else context.getString(R.string.bh_cd_post_like, "")
            // Update state share post action button
            postShareBtn.contentDescription = context.getString(R.string.bh_cd_post_share, "")
        }
    }

    /**
     * Returns null when scheduledAt is null. Otherwise it returns the going-live string with the
     * formatted date in bold.
     */
    private fun scheduledText(post: Post): CharSequence? {
        post.base.scheduledAt?.let {
            val date = PostUiUtils.liveScheduledOn(context, it)
            val text = context.getString(R.string.bh_player_going_live, date)
            // The bold span covers the last date.length characters of the text. That is the date
            // only when the formatted string ends with it. For example, with a 30-character text
            // and a 10-character date, characters 20 to 29 are bolded.
            return SpannableString(text).apply {
                // Make date text bold
                setSpan(StyleSpan(Typeface.BOLD), text.length - date.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return null
    }
}
