/*
 * Binds a post details screen header from PostDetailsUi state and turns user input on it into
 * callback calls. Call setup first: it wires click listeners that read the post field at click
 * time, so taps do nothing until render has stored a post. render stores the post, then
 * renderHeader fills author, title, play or join controls, like state and recording info, and
 * renderContent chooses between the description and transcript areas. Tab changes made by code
 * detach tabChangeListener first, so only taps by the user reach onCurrentTabChanged.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PostDetailsHeaderBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.fragment.postdetails.PostDetailsCallback
import com.veldevex.bullhorn.ui.fragment.postdetails.PostDetailsUi
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.tagtext.TagTextView
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.tabs.TabLayout

class PostDetailsHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These indices serve as insertion positions in setup and as the mapping in mapTabIndex and
     * toIndex, so they must match the order in which the tabs are added.
     */
    companion object {
        const val DETAILS_TAB_INDEX = 0
        const val TRANSCRIPT_TAB_INDEX = 1
    }

    /**
     * Inflating with attachToParent true adds the layout root as a child of this RelativeLayout,
     * which is why setMinimumHeight also forwards the height to that inner root.
     */
    private val binding: PostDetailsHeaderBinding =
            PostDetailsHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Post from the most recent render. The click listeners read this field when tapped, so they
     * always act on the current post, and they do nothing while it is null.
     */
    private var post: Post? = null
    /**
     * Kept so renderHeader can report a failed download bind. It stays null before setup, and the
     * safe call then skips the report.
     */
    private var postCallback: PostCallback? = null
    /**
     * Assigned only in setup, and selectTab reads it, so render with transcriptsSupported true
     * must not run before setup.
     */
    private lateinit var tabChangeListener: TabLayout.OnTabSelectedListener

    /**
     * Copies the value just stored by super onto the inflated root, so the visible content grows
     * to the same minimum height.
     */
    override fun setMinimumHeight(minHeight: Int) {
        super.setMinimumHeight(minHeight)
        binding.postDetailsRoot.minimumHeight = minimumHeight
    }

    /**
     * Each call appends two tabs and registers the listener again, so the tab indices in the
     * companion object hold only after the first call.
     */
    fun setup(callback: PostDetailsCallback, postCallback: PostCallback, source: PostsSource) {

        this.postCallback = postCallback

        binding.postDescription.setup(object : TagTextView.Callback {
            override fun onTimestampPressed(timestamp: Int) {
                post?.let {
                    // Builds the normal player params for the post and replaces only the
                    // timestamp, so the player opens at the tapped point.
                    postCallback.onPostPlayOrSeekPressed(it, PlayerOpenParams.fromPost(it, source)
                            .copy(timestamp = timestamp))
                }
            }
        })

        binding.postUser.setOnClickListener {
            post?.let { callback.onPostUserPressed(it) }
        }

        // The play area and the waiting room call different methods; renderHeader shows only one
        // of them, chosen by mediaType.isScheduled.
        binding.postPlayBtnArea.setOnClickListener {
            post?.let { postCallback.onPostPlayPressed(it, PlayerOpenParams.fromPost(it, source)) }
        }

        binding.postWaitingRoom.setOnClickListener {
            post?.let { postCallback.onPostPlayerOpenPressed(it, PlayerOpenParams.fromPost(it, source)) }
        }

        binding.postLikeBtnCnt.setOnClickListener {
            post?.let { postCallback.onPostLikePressed(it) }
        }

        binding.postShareBtnCnt.setOnClickListener {
            post?.let { postCallback.onPostSharePressed(it) }
        }

        binding.postDownloadBtnCnt.setOnClickListener {
            post?.let { postCallback.onPostDownloadPressed(it) }
        }

        // Stored in a field so that selectTab can remove the same instance and add it back.
        tabChangeListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Uninteresting.
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Uninteresting.
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or position is ignored; any position other than 0 or 1 makes
                // mapTabIndex throw.
                tab?.position?.let { callback.onCurrentTabChanged(mapTabIndex(it)) }
            }
        }

        with(binding.tabs) {
            addTab(newTab().setText(R.string.post_tab_details), DETAILS_TAB_INDEX)
            addTab(newTab().setText(R.string.post_tab_transcript), TRANSCRIPT_TAB_INDEX)
            addOnTabSelectedListener(tabChangeListener)
        }
    }

    /**
     * If state.data or its post is null, the field is cleared but the views keep showing what the
     * last render put there.
     */
    fun render(state: PostDetailsUi) {

        this.post = state.data?.post

        if (post != null) {
            // post is a mutable property, so Kotlin cannot smart-cast it after the null check, and
            // the code asserts with !! instead.
            renderHeader(post!!)
            renderContent(post!!, state)
        }
    }

    private fun renderHeader(post: Post) {

        ImageUtils.loadImage(
                binding.postUserIcon, post.picture, ImageOptions(
                placeholder = ImagePlaceholderOptions.Drawable(
                        border = ImagePlaceholderBorderOptions(
                                radiusDimen = binding.root.context.resources.getDimension(R.dimen.user_item_logo_corners)
                        )
                )
        )
        )

        binding.postUserTitle.text = post.author

        binding.postLabel.bind(post)

        binding.postTitle.text = post.title

        // Scheduled posts show the waiting-room button in place of play; every other media type
        // shows the play button and hides the schedule text.
        if (post.mediaType.isScheduled) {

            // Show Join button for scheduled posts.

            binding.postPlay.setGone()
            binding.postWaitingRoom.setVisible()

            if (post.base.scheduledAt != null) {

                // Add Going Live: <date> text if scheduled time is available.

                binding.postScheduleDate.setVisible()

                val date = PostUiUtils.liveScheduledOn(context, post.base.scheduledAt)
                val text = context.getString(R.string.player_going_live, date)
                val spannable = SpannableString(text)
                // The bold span covers the last date.length characters, so it lands on the date
                // only when the player_going_live format puts the date at the end. For example, a
                // 20-character text with an 8-character date is bolded from 12 to 20.
                spannable.setSpan(StyleSpan(Typeface.BOLD), text.length - date.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                binding.postScheduleDate.text = spannable
            } else {

                // Hide Going Live: <date> text for scheduled posts with no
                // scheduled time.

                binding.postScheduleDate.setGone()
            }
        } else {

            // Hide Join button for non-scheduled posts. Instead, show play
            // button.

            binding.postPlay.setVisible()
            // Takes only the player info, with an empty string as the first argument.
            binding.postPlayBtn.bind("", post.playerInfo)

            binding.postWaitingRoom.setGone()
            binding.postScheduleDate.setGone()
        }

        // The icon and the like content description below both depend on post.base.liked, so they
        // change together on each render.
        binding.postLikeBtn.setImageResource(if (post.base.liked) R.drawable.ic_post_liked else R.drawable.ic_post_like)

        if (post.mediaType.isRecording) {

            // Add date, duration, and download icon only for recorded posts.

            val infoDate = binding.postDate
            infoDate.setVisible()

            // The formatted date is computed once and used for both the visible text and the
            // spoken description.
            val publishedAt = PostUiUtils.formatPublishDate(infoDate.context, post)
            infoDate.text = publishedAt
            infoDate.contentDescription = infoDate.context.getString(R.string.cd_post_published, publishedAt)

            val infoDuration = binding.postRecordingDuration
            infoDuration.setVisible()

            // The visible duration is passed through DateTimeUtils.timeLabel to build the
            // accessibility text, not used raw.
            val duration = PostUiUtils.formatDuration(post)
            infoDuration.text = duration
            infoDuration.contentDescription = infoDuration.context.getString(
                    R.string.cd_post_duration, DateTimeUtils.timeLabel(infoDuration.context, duration)
            )

            binding.postDownloadBtnCnt.setVisible()
            // When bind returns false, the failure goes to postCallback; before setup the callback
            // is null and nothing is reported.
            if (!binding.postDownloadBtn.bind(post.id, "", post.downloadInfo)) {
                postCallback?.onPostDownloadFailed(post)
            }

            // The played marker appears only for recordings with completed playback; the else
            // branch hides it for every other type.
            binding.postPlayed.setVisibleElseGone(post.base.playbackCompleted)
        } else {
            binding.postDate.setGone()
            binding.postRecordingDuration.setGone()
            binding.postDownloadBtnCnt.setGone()
            binding.postPlayed.setGone()
        }

        binding.postUser.contentDescription = context.getString(R.string.cd_user_item, post.user.fullName)
        binding.postLikeBtn.contentDescription = context.getString(if (post.base.liked) R.string.cd_post_unlike else R.string.cd_post_like, "")
        binding.postShareBtn.contentDescription = context.getString(R.string.cd_post_share, "")
    }

    private fun renderContent(post: Post, state: PostDetailsUi) {

        // Without transcript support, the tabs are hidden and the description is shown whatever
        // value state.tab holds.
        if (state.transcriptsSupported) {

            binding.tabs.setVisible()

            // Syncs the tab strip to the state before the content branch, so the selected tab and
            // the visible area always agree.
            selectTab(state.tab)

            when (state.tab) {

                PostDetailsTab.Details -> {

                    // Details tab is displayed.

                    binding.postDataTitle.setVisible()
                    binding.postDataTitle.text = context.getString(R.string.post_tab_details_title)

                    binding.postDescription.setVisible()
                    binding.postDescription.setText(post.base.description, TagTextView.Tags.POST)

                    binding.postTranscriptEmpty.setGone()

                    binding.postTranscriptLoading.setGone()
                }

                // With a loaded transcript, only the title changes to the transcript title; the
                // description, empty view and loading view are all hidden.
                PostDetailsTab.Transcript -> {

                    // Transcript tab is displayed.

                    if (state.hasLoadedTranscript) {

                        // Display transcript if transcript has been loaded.

                        binding.postDataTitle.setVisible()
                        binding.postDataTitle.text = context.getString(R.string.post_tab_transcript_title)

                        binding.postDescription.setGone()

                        binding.postTranscriptEmpty.setGone()

                        binding.postTranscriptLoading.setGone()
                    } else {

                        // Displays loading or empty based on transcript loading
                        // state.

                        binding.postDataTitle.setGone()

                        binding.postDescription.setGone()

                        // Exactly one of loading or empty is visible while no transcript is
                        // loaded, decided by isTranscriptLoading.
                        if (state.isTranscriptLoading) {
                            binding.postTranscriptLoading.setVisible()
                            binding.postTranscriptEmpty.setGone()
                        } else {
                            binding.postTranscriptLoading.setGone()
                            binding.postTranscriptEmpty.setVisible()
                        }
                    }
                }
            }
        } else {

            binding.tabs.setGone()

            binding.postDataTitle.setVisible()
            binding.postDataTitle.text = context.getString(R.string.post_tab_details_title)

            binding.postDescription.setVisible()
            binding.postDescription.setText(post.base.description, TagTextView.Tags.POST)

            binding.postTranscriptEmpty.setGone()

            binding.postTranscriptLoading.setGone()
        }
    }

    /**
     * The listener is removed while the tab is selected in code, so the state's own tab is not
     * reported back through onCurrentTabChanged.
     */
    private fun selectTab(tab: PostDetailsTab) {
        with(binding.tabs) {
            removeOnTabSelectedListener(tabChangeListener)
            selectTab(getTabAt(toIndex(tab)))
            addOnTabSelectedListener(tabChangeListener)
        }
    }

    /**
     * Turns a tab position into a PostDetailsTab. Any position other than the two constants throws
     * RuntimeException.
     */
    private fun mapTabIndex(index: Int): PostDetailsTab {
        return when (index) {
            DETAILS_TAB_INDEX -> PostDetailsTab.Details
            TRANSCRIPT_TAB_INDEX -> PostDetailsTab.Transcript
            else -> throw RuntimeException()
        }
    }

    /**
     * The inverse of mapTabIndex. Because the when is used as an expression, it must cover every
     * PostDetailsTab value to compile.
     */
    private fun toIndex(tab: PostDetailsTab): Int {
        return when (tab) {
            PostDetailsTab.Details -> DETAILS_TAB_INDEX
            PostDetailsTab.Transcript -> TRANSCRIPT_TAB_INDEX
        }
    }
}
