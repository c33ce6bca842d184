/*
 * A compound view that draws one post's header on the details screen: author, title, date, like,
 * play, download and schedule controls, plus a two-tab bar. setup wires the click listeners and
 * the tabs, and render then stores the post from the state and redraws each part from it. The
 * listeners read the stored post only at click time, so clicks before the first render, or after a
 * render with no data, do nothing. Tab positions and PostDetailsTab values are converted both ways
 * through the two index constants.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.post_details_header.view.*

class PostDetailsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Positions of the two tabs in the bar; setup inserts the tabs at these indices, and
    // mapTabIndex and toIndex convert between them and PostDetailsTab.
    companion object {
        const val DETAILS_TAB_INDEX = 0
        const val RELATED_TAB_INDEX = 1
    }

    // Last post passed in by render; the click lambdas in setup read this field when a click
    // happens, not when they are wired.
    private var post: Post? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.post_details_header, this, true)
    }

    // Passes the same minimum height on to the inflated root layout, reading it back through the
    // getter after super has stored it.
    override fun setMinimumHeight(minHeight: Int) {
        super.setMinimumHeight(minHeight)
        findViewById<LinearLayout>(R.id.post_details_root).setMinimumHeight(minimumHeight)
    }

    // Each call adds two more tabs, while the index constants expect exactly two, so call it once
    // before render selects tabs by index.
    fun setup(callback: PostDetailsCallback, postCallback: PostCallback, source: PostsSource) {
        post_user.setOnClickListener {
            post?.let { callback.onPostUserPressed(it) }
        }
        post_play_btn.setOnClickListener {
            post?.let { postCallback.onPostPlayPressed(it, source) }
        }
        post_waiting_room.setOnClickListener {
            post?.let { postCallback.onPostOpenPressed(it, source) }
        }
        post_like_btn_cnt.setOnClickListener {
            post?.let { postCallback.onPostLikePressed(it) }
        }
        post_share_btn_cnt.setOnClickListener {
            post?.let { postCallback.onPostSharePressed(it) }
        }
        post_download_btn_cnt.setOnClickListener {
            post?.let { postCallback.onPostDownloadPressed(it) }
        }
        tabs.apply {
            addTab(newTab().setText(R.string.details), DETAILS_TAB_INDEX)
            addTab(newTab().setText(R.string.related), RELATED_TAB_INDEX)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                // Reports the new tab as a PostDetailsTab; render's selectTab also reaches this
                // when it changes the selection.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let { callback.onCurrentTabChanged(mapTabIndex(it.position)) }
                }

            })
        }
    }

    fun render(state: PostDetailsUi) {
        // A state without data clears the stored post, so the click handlers stop acting, but the
        // views keep whatever was drawn before.
        post = state.data?.post
        post?.let { post ->
            ImageUtils.loadImage(post_user_icon, post.user.profilePicture)
            post_user_title.text = post.user.fullName
            post_title.text = post.title

            post_date.let { dateView ->
                if (post.mediaType.isRecording()) {
                    dateView.setVisible()
                    dateView.text = PostUiUtils.formatPublishDate(dateView.context, post)
                } else {
                    dateView.setGone()
                }
            }

            post_like_btn.setImageResource(if (post.liked) R.drawable.ic_post_liked else R.drawable.ic_post_like)

            // Scheduled posts swap the play area for the waiting room, and they show the planned
            // start only when scheduledAt is set.
            if (post.mediaType.isScheduled()) {
                post_play.setGone()
                post_waiting_room.setVisible()
                if (post.scheduledAt != null) {
                    post_schedule_date.setVisible()
                    val date = PostUiUtils.liveScheduledOn(context, post.scheduledAt)
                    val message = context.getString(R.string.player_going_live, date)
                    // The bold span covers the last date.length characters, which is right only
                    // when the formatted message ends with the date; for a 30-character message
                    // and a 12-character date it spans 18 to 30.
                    post_schedule_date.text = SpannableString(message).apply {
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            message.length - date.length,
                            message.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    post_schedule_date.setGone()
                }
            } else {
                post_play.setVisible()
                post_play_btn.bind(post.playerState)
                post_waiting_room.setGone()
                post_schedule_date.setGone()
            }

            post_recording_duration.text = PostUiUtils.formatDuration(post)

            // Picks the play button's face: a spinner while initializing, pause while playing,
            // retry after a failure, and play otherwise.
            when (post.playerState) {
                PlayerState.Idle, PlayerState.Paused, PlayerState.Ended -> {
                    post_play_btn_loading.setGone()
                    post_play_btn_icon.setVisible()
                    post_play_btn_icon.setImageResource(R.drawable.ic_player_btn_play)
                }
                PlayerState.Playing -> {
                    post_play_btn_loading.setGone()
                    post_play_btn_icon.setVisible()
                    post_play_btn_icon.setImageResource(R.drawable.ic_player_btn_pause)
                }
                PlayerState.Initializing -> {
                    post_play_btn_loading.setVisible()
                    post_play_btn_icon.setGone()
                }
                PlayerState.Failed -> {
                    post_play_btn_loading.setGone()
                    post_play_btn_icon.setVisible()
                    post_play_btn_icon.setImageResource(R.drawable.ic_player_retry)
                }
            }

            // Download controls appear only for recordings, and bind receives the post id with its
            // current download status.
            if (post.mediaType.isRecording()) {
                post_download_btn_cnt.setVisible()
                post_download_btn.bind(post.id, post.downloadStatus)
            } else {
                post_download_btn_cnt.setGone()
            }

            // The played marker needs both a recording and completed playback.
            post_played.setVisibleElseGone(post.mediaType.isRecording() && post.playbackCompleted)

            // Keeps the tab bar in step with the tab held in the state.
            tabs.selectTab(tabs.getTabAt(toIndex(state.tab)))

            // Details shows the description; Related shows only a title when there are users, and
            // otherwise the empty placeholder.
            when (state.tab) {
                PostDetailsTab.Details -> {
                    post_data_title.setVisible()
                    post_data_title.setText(context.getString(R.string.details_tab_title))
                    post_description.setVisible()
                    post_description.text = post.description
                    related_empty.setGone()
                }
                PostDetailsTab.Related -> {
                    if (state.hasUsers) {
                        post_data_title.setVisible()
                        post_data_title.setText(context.getString(R.string.related_tab_title))
                        post_description.setGone()
                        related_empty.setGone()
                    } else {
                        post_data_title.setGone()
                        post_description.setGone()
                        related_empty.setVisible()
                    }
                }
            }
        }
    }

    // Turns a tab position into a PostDetailsTab; any position other than 0 or 1 throws
    // RuntimeException.
    internal fun mapTabIndex(tab: Int) = when (tab) {
        DETAILS_TAB_INDEX -> PostDetailsTab.Details
        RELATED_TAB_INDEX -> PostDetailsTab.Related
        else -> throw RuntimeException()
    }

    // Inverse of mapTabIndex, used by render to find the tab to select.
    private fun toIndex(tab: PostDetailsTab) = when (tab) {
        PostDetailsTab.Details -> DETAILS_TAB_INDEX
        PostDetailsTab.Related -> RELATED_TAB_INDEX
    }

}
