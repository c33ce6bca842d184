/*
 * A compound header view for a post's detail screen that shows the post's picture, date and
 * duration, title, author, play button and like, share and download buttons. The init block sizes
 * and rounds the option buttons once, partly by font scale. setup wires click listeners, and
 * render fills the views from a Post and stores it. The listeners read the stored post when
 * pressed, so clicks before the first render do nothing. setup should run before render, because
 * render reports a failed download bind through the callback that setup stores.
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
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.post.PostPlayButtonMediator
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils
import com.veldevex.bullhorn.utils.getDimenByFontScale
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.veldevex.bullhorn.utils.setRoundedBackground

class PostDetailsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * RelativeLayout.
     */
    private val binding = BhPostDetailsHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned in init, because the mediator needs the binding's play button views.
     */
    private val playBtnMediator: PostPlayButtonMediator

    /**
     * The last post passed to render. Listeners read it when clicked, so they act on the latest
     * post. It stays null until the first render.
     */
    private var post: Post? = null
    /**
     * Stored only so render can report a failed download bind. It stays null until setup runs.
     */
    private var postCallback: PostCallback? = null

    init {
        playBtnMediator = PostPlayButtonMediator(
            binding.postPlayBtn,
            binding.postPlayBtnLoading,
            binding.postPlayBtnIcon,
            binding.postPlayBtnTitle
        )

        // These sizes follow the font scale, so the buttons grow with the user's text size.
        val btnSize = getDimenByFontScale(context, com.veldevex.bullhorn.R.dimen.bh_post_details_option_btn_size)
        val btnIconSize = getDimenByFontScale(context, com.veldevex.bullhorn.R.dimen.bh_post_details_option_btn_icon_size)
        val btnIndicatorSize = getDimenByFontScale(context, com.veldevex.bullhorn.R.dimen.bh_post_item_download_btn_indicator_size)
        // Half the side length used as the corner radius turns the square container into a circle;
        // for example, a 40px button gets a 20px radius.
        val btnCorners = btnSize / 2
        // The play button height is read without font scaling. Its half-height radius gives the
        // button a pill shape.
        val btnHeight =
            context.resources.getDimension(com.veldevex.bullhorn.R.dimen.bh_post_details_play_btn_height).toInt()
        val btnHeightCorner = btnHeight / 2

        val btnBgColor = resolveColorAttribute(context, com.veldevex.bullhorn.R.attr.bhBgColorSecondary)
        val btnBgPlayColor = resolveColorAttribute(context, com.veldevex.bullhorn.R.attr.bhColorAccent)

        with(binding.postLikeBtnCnt) {
            updateLayoutParams {
                width = btnSize
                height = btnSize
            }
            setRoundedBackground(this, btnBgColor, btnCorners)
        }
        binding.postLikeBtn.updateLayoutParams {
            width = btnIconSize
            height = btnIconSize
        }

        with(binding.postShareBtnCnt) {
            updateLayoutParams {
                width = btnSize
                height = btnSize
            }
            setRoundedBackground(this, btnBgColor, btnCorners)
        }
        binding.postShareBtn.updateLayoutParams {
            width = btnIconSize
            height = btnIconSize
        }

        with(binding.postDownloadBtnCnt) {
            updateLayoutParams {
                width = btnSize
                height = btnSize
            }
            setRoundedBackground(this, btnBgColor, btnCorners)
        }
        // The download button sizes its icon and its indicator itself from the two values.
        binding.postDownloadBtn.updateSizes(btnIconSize, btnIndicatorSize)

        with(binding.postPlayBtn) {
            updateLayoutParams {
                height = btnHeight
            }
            setRoundedBackground(this, btnBgPlayColor, btnHeightCorner)
        }
    }

    /**
     * Each listener captures callback and source when set, so calling setup again replaces them
     * all.
     */
    fun setup(callback: PostDetailsCallback, postCallback: PostCallback, source: PostsSource) {
        this.postCallback = postCallback

        binding.postUser.setOnClickListener {
            post?.let { p ->
                callback.onPostUserPressed(p)
            }
        }
        // Player parameters are built from the clicked post and the source given to setup.
        binding.postPlayBtn.setOnClickListener {
            post?.let { p ->
                postCallback.onPostPlayPressed(p, PlayerOpenParams.fromPost(p, source))
            }
        }
        binding.postLikeBtnCnt.setOnClickListener {
            post?.let { p ->
                postCallback.onPostLikePressed(p)
            }
        }
        binding.postShareBtnCnt.setOnClickListener {
            post?.let { p ->
                postCallback.onPostSharePressed(p)
            }
        }
        binding.postDownloadBtnCnt.setOnClickListener {
            post?.let { p ->
                postCallback.onPostDownloadPressed(p)
            }
        }
    }

    /**
     * Can be called repeatedly. Each call rewrites every field it shows, so no view keeps data
     * from the previous post.
     */
    fun render(post: Post) {
        this.post = post

        ImageUtils.loadImage(
            binding.postIcon,
            post.picture.large,
            ImageOptions(
                placeHolderOptions = ImagePlaceholderOptions.Drawable(
                    borderOptions = ImagePlaceholderBorderOptions(
                        corners = binding.root.context.resources.getDimension(com.veldevex.bullhorn.R.dimen.bh_post_details_logo_corners)
                    )
                )
            )
        )

        // Only recordings show the date, duration and played row; for other media types the whole
        // row is hidden.
        if (post.mediaType.isRecording()) {
            setVisible(binding.postDateDuration)

            val recordedOn = PostUiUtils.formatPublishDate(binding.postDate.context, post)
            binding.postDate.text = recordedOn
            binding.postDate.contentDescription =
                binding.postDate.context.getString(com.veldevex.bullhorn.R.string.bh_cd_post_published, recordedOn)

            binding.postDuration.text = PostUiUtils.formatDuration(binding.postDuration.context, post)
            binding.postDuration.contentDescription = binding.postDuration.context.getString(
                com.veldevex.bullhorn.R.string.bh_cd_post_duration,
                PostUiUtils.durationDescription(binding.postDuration.context, post)
            )

            // The played marker is shown only when playback has completed, and is removed from
            // layout otherwise.
            setVisibleElseGone(binding.postPlayed, post.base.playbackCompleted)
        } else {
            setGone(binding.postDateDuration)
        }

        binding.postTitle.text = post.title

        ImageUtils.loadImage(
            binding.postUserIcon,
            post.user.picture.small,
            ImageOptions(
                placeHolderOptions = ImagePlaceholderOptions.Drawable(
                    borderOptions = ImagePlaceholderBorderOptions(
                        corners = binding.root.context.resources.getDimension(com.veldevex.bullhorn.R.dimen.bh_post_details_user_logo_corners)
                    )
                )
            )
        )
        binding.postUserTitle.text = post.author

        // The mediator derives the play button's loading, icon and title state from the post's
        // player info.
        playBtnMediator.update("", post.playerInfo)

        binding.postLikeBtn.setImageResource(
            if (post.base.liked) {
                com.veldevex.bullhorn.R.drawable.bh_ic_post_liked
            } else {
                com.veldevex.bullhorn.R.drawable.bh_ic_post_like
            }
        )

        if (post.mediaType.isRecording()) {
            setVisible(binding.postDownloadBtnCnt)
            // bind returns false when it cannot show the download info. The failure then goes to
            // postCallback, which is reached only if setup ran first.
            val valid = binding.postDownloadBtn.bind(post.id, "", post.downloadInfo)
            if (!valid) {
                postCallback?.onPostDownloadFailed(post)
            }
        } else {
            setGone(binding.postDownloadBtnCnt)
        }

        binding.postUser.contentDescription =
            context.getString(com.veldevex.bullhorn.R.string.bh_cd_user_item, post.user.fullName)
        // The description names the action a press would take, so a liked post reads as unlike.
        binding.postLikeBtn.contentDescription = context.getString(
            if (post.base.liked) {
                com.veldevex.bullhorn.R.string.bh_cd_post_unlike
            } else {
                com.veldevex.bullhorn.R.string.bh_cd_post_like
            },
            ""
        )
        binding.postShareBtn.contentDescription =
            context.getString(com.veldevex.bullhorn.R.string.bh_cd_post_share, "")
    }

    /**
     * Builds the going-live label with the scheduled time in bold, or returns null when the post
     * has no scheduled time.
     */
    private fun scheduledText(post: Post): CharSequence? {
        return if (post.base.scheduledAt != null) {
            val `when` = PostUiUtils.liveScheduledOn(context, post.base.scheduledAt)
            val text = context.getString(com.veldevex.bullhorn.R.string.bh_player_going_live, `when`)
            val spannable = SpannableString(text)
            // Bolds the last when.length characters, which is the time only if the string resource
            // ends with it. For example, a 20-character text and a 5-character time give a span
            // from 15 to 20.
            val from = text.length - `when`.length
            spannable.setSpan(StyleSpan(Typeface.BOLD), from, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable
        } else {
            null
        }
    }
}
