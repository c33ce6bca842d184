/*
 * Shows the header of a post details screen: author, title, dates, play and download controls, and
 * a pair of Details and Related tabs. The layout is inflated in the constructor, and setup wires
 * clicks and tab changes to the two callbacks. render then fills the views from a PostDetailsUi
 * state and keeps its post, which the click handlers read when a click happens. Tab positions and
 * PostDetailsTab values convert both ways through the companion constants, and every view is
 * looked up by id on each use.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView
import com.veldevex.bullhorn.ui.view.PostDownloadButton
import com.veldevex.bullhorn.ui.view.PostPlayButton
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.tabs.TabLayout

class PostDetailsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by render and read by the click handlers, so clicks before the first render that
     * has a post, or after one without, do nothing.
     */
    private var post: Post? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.post_details_header, this, true)
    }

    /**
     * Passes the minimum height on to the inflated root so the header content itself grows to at
     * least that height, not just this wrapper.
     */
    override fun setMinimumHeight(minHeight: Int) {
        super.setMinimumHeight(minHeight)

        findViewById<LinearLayout>(R.id.post_details_root).minimumHeight = minimumHeight
    }

    /**
     * Each call adds both tabs and another tab listener again, so the resulting tab count and how
     * often callback.onTabSelected fires depend on how many times this runs.
     */
    fun setup(callback: PostDetailsCallback, postCallback: PostCallback, source: PostsSource) {
        findViewById<ConstraintLayout>(R.id.post_user).setOnClickListener {
            post?.let {
                callback.onPostUserPressed(it)
            }
        }

        findViewById<PostPlayButton>(R.id.post_play_btn).setOnClickListener {
            post?.let {
                postCallback.onPostPlayPressed(it, source)
            }
        }

        findViewById<AppCompatTextView>(R.id.post_waiting_room).setOnClickListener {
            post?.let {
                postCallback.onPostOpenPressed(it, source)
            }
        }

        findViewById<FrameLayout>(R.id.post_share_btn_cnt).setOnClickListener {
            post?.let {
                postCallback.onPostSharePressed(it)
            }
        }

        findViewById<FrameLayout>(R.id.post_download_btn_cnt).setOnClickListener {
            post?.let {
                postCallback.onPostDownloadPressed(it)
            }
        }

        findViewById<TabLayout>(R.id.tabs).apply {
            // Inserted at the fixed positions from the companion, which mapTabIndex and toIndex
            // rely on to turn positions back into PostDetailsTab values.
            addTab(newTab().setText(R.string.details), PostDetailsHeaderView.DETAILS_TAB_INDEX)
            addTab(newTab().setText(R.string.related), PostDetailsHeaderView.RELATED_TAB_INDEX)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    callback.onTabSelected(mapTabIndex(tab.position))
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        }
    }

    /**
     * When the state has no post, only the stored post is cleared and every view keeps whatever an
     * earlier render put in it.
     */
    fun render(state: PostDetailsUi) {
        post = state.data?.post

        post?.let { post ->
            findViewById<ShapeableImageView>(R.id.post_user_icon).apply {
                ImageUtils.loadImage(this, post.user.profilePicture)
            }
            findViewById<AppCompatTextView>(R.id.post_user_title).text = post.user.fullName
            findViewById<AppCompatTextView>(R.id.post_title).text = post.title

            // Only recordings show a publish date; other media types hide the view instead of
            // leaving stale text.
            findViewById<AppCompatTextView>(R.id.post_date).apply {
                if (post.mediaType.isRecording()) {
                    setVisible()
                    text = PostUiUtils.formatPublishDate(this.context, post)
                } else {
                    setGone()
                }
            }

            // Scheduled posts swap the play controls for the waiting-room entry, whose click goes
            // to onPostOpenPressed rather than play.
            if (post.mediaType.isScheduled()) {
                findViewById<ConstraintLayout>(R.id.post_play).setGone()
                findViewById<AppCompatTextView>(R.id.post_waiting_room).setVisible()
                if (post.scheduledAt != null) {
                    findViewById<AppCompatTextView>(R.id.post_schedule_date).setVisible()

                    val scheduledOn = PostUiUtils.liveScheduledOn(context, post.scheduledAt)
                    val scheduleLive = context.getString(R.string.player_going_live, scheduledOn)

                    // The scheduled date at the end of the text is shown in bold
                    findViewById<AppCompatTextView>(R.id.post_schedule_date).text = SpannableString(scheduleLive).apply {
                        // The span covers the last scheduledOn.length characters, so it is correct
                        // only while the format string puts the date at its end; with a
                        // 20-character text and an 8-character date it bolds characters 12 to 20.
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            scheduleLive.length - scheduledOn.length, scheduleLive.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    // Without a scheduled time the line is hidden rather than showing a text with
                    // no date.
                    findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
                }
            } else {
                findViewById<ConstraintLayout>(R.id.post_play).setVisible()
                // Here the button receives the player state as well, beside the icon and spinner
                // set in the when below.
                findViewById<PostPlayButton>(R.id.post_play_btn).bind(
                    post.playerState
                )
                findViewById<AppCompatTextView>(R.id.post_waiting_room).setGone()
                findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
            }

            findViewById<AppCompatTextView>(R.id.post_recording_duration).text = PostUiUtils.formatDuration(post)

            // Runs for scheduled posts too, even though their play area is hidden. Idle, Paused
            // and Ended show the play icon, Playing the pause icon, Failed the retry icon, and
            // Initializing swaps the icon for the spinner; any other state leaves both views as
            // they were.
            when (post.playerState) {
                PlayerState.Idle, PlayerState.Paused, PlayerState.Ended -> {
                    findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                    findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                    findViewById<AppCompatImageView>(R.id.post_play_btn_icon).apply {
                        setImageResource(R.drawable.ic_player_btn_play)
                    }
                }
                PlayerState.Playing -> {
                    findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                    findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                    findViewById<AppCompatImageView>(R.id.post_play_btn_icon).apply {
                        setImageResource(R.drawable.ic_player_btn_pause)
                    }
                }
                PlayerState.Failed -> {
                    findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                    findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                    findViewById<AppCompatImageView>(R.id.post_play_btn_icon).apply {
                        setImageResource(R.drawable.ic_player_retry)
                    }
                }
                PlayerState.Initializing -> {
                    findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setVisible()
                    findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setGone()
                }
                else -> {
                }
            }

            // The download button is shown only for recordings and receives the post id together
            // with its download status.
            if (post.mediaType.isRecording()) {
                findViewById<FrameLayout>(R.id.post_download_btn_cnt).setVisible()

                findViewById<PostDownloadButton>(R.id.post_download_btn).bind(post.id, post.downloadStatus)
            } else {
                findViewById<FrameLayout>(R.id.post_download_btn_cnt).setGone()
            }

            // The played marker needs both a recording and a completed playback, so a finished
            // live post never shows it.
            val isPlayed = post.mediaType.isRecording() && post.playbackCompleted
            findViewById<AppCompatTextView>(R.id.post_played).setVisibleElseGone(isPlayed)

            // With Material's TabLayout, selecting a tab other than the current one calls
            // onTabSelected and so callback.onTabSelected, while selecting the current one goes to
            // the empty onTabReselected.
            findViewById<TabLayout>(R.id.tabs).selectTab(findViewById<TabLayout>(R.id.tabs).getTabAt(state.tab.toIndex()))

            when(state.tab) {
                PostDetailsTab.Details -> {
                    findViewById<AppCompatTextView>(R.id.post_data_title).setVisible()
                    findViewById<AppCompatTextView>(R.id.post_data_title).text = context.getString(R.string.details_tab_title)
                    findViewById<AppCompatTextView>(R.id.post_description).setVisible()
                    findViewById<AppCompatTextView>(R.id.post_description).text = post.description
                    findViewById<EmptyPlaceholderView>(R.id.related_empty).setGone()
                }
                PostDetailsTab.Related -> {
                    // On Related, the header shows only the section title when there are users, or
                    // only the empty placeholder when there are none; the description is hidden in
                    // both cases.
                    if (state.hasUsers) {
                        findViewById<AppCompatTextView>(R.id.post_data_title).setVisible()
                        findViewById<AppCompatTextView>(R.id.post_data_title).text = context.getString(R.string.related_tab_title)
                        findViewById<AppCompatTextView>(R.id.post_description).setGone()
                        findViewById<EmptyPlaceholderView>(R.id.related_empty).setGone()
                    } else {
                        findViewById<AppCompatTextView>(R.id.post_data_title).setGone()
                        findViewById<AppCompatTextView>(R.id.post_description).setGone()
                        findViewById<EmptyPlaceholderView>(R.id.related_empty).setVisible()
                    }
                }
                else -> { }
            }
        }
    }

    /**
     * The when has no else branch, so adding a PostDetailsTab value stops this from compiling
     * until it gets its own position.
     */
    private fun PostDetailsTab.toIndex(): Int {
        return when(this) {
            PostDetailsTab.Details -> PostDetailsHeaderView.DETAILS_TAB_INDEX
            PostDetailsTab.Related -> PostDetailsHeaderView.RELATED_TAB_INDEX
        }
    }

    /**
     * Turns a tab position from the listener back into a PostDetailsTab; a position other than the
     * two constants throws a RuntimeException.
     */
    private fun mapTabIndex(index: Int): PostDetailsTab {
        return when(index) {
            PostDetailsHeaderView.DETAILS_TAB_INDEX -> {
                PostDetailsTab.Details
            }
            PostDetailsHeaderView.RELATED_TAB_INDEX -> {
                PostDetailsTab.Related
            }
            else -> {
                throw RuntimeException()
            }
        }
    }

    /**
     * Shared by setup, toIndex and mapTabIndex, so changing one value moves the tab and its
     * mapping together.
     */
    companion object {
        const val DETAILS_TAB_INDEX = 0
        const val RELATED_TAB_INDEX = 1
    }
}
