/*
 * A RelativeLayout header for the post details screen that, once setup has run, wires the
 * description text, the nested details view and a two-tab strip to the given callbacks. render
 * keeps the state's post and, when it is non-null, renders the details view and picks which of the
 * title, description, transcript-loading and transcript-empty views show. The tabs appear only
 * when the state has a transcript. Selecting a tab in code detaches the listener, so only user
 * taps reach onCurrentTabChanged. setup must run before render shows tabs, because the tab
 * listener is lateinit and the tabs are added in setup.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostDetailsHeaderBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsCallback
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsUi
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.tagtext.TagTextView
import com.google.android.material.tabs.TabLayout

/**
 * The header of details screen.
 */
class PostDetailsHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = BhPostDetailsHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    private var postCallback: PostCallback? = null

    private var post: Post? = null

    private lateinit var tabChangeListener: TabLayout.OnTabSelectedListener

    override fun setMinimumHeight(minHeight: Int) {
        super.setMinimumHeight(minHeight)
        // Reads back the value super just stored, so the inflated root gets the same minimum
        // height as this header.
        binding.postDetailsRoot.minimumHeight = minimumHeight
    }

    fun setup(
        callback: PostDetailsCallback,
        postCallback: PostCallback,
        source: PostsSource
    ) {
        this.postCallback = postCallback

        binding.postDescription.setup(object : TagTextView.Callback {
            override fun onTimestampPressed(timestamp: Int) {
                // Reads the field when the press happens, so the most recently rendered post is
                // used; presses while no post has been rendered do nothing.
                this@PostDetailsHeaderLayout.post?.let {
                    // Builds player params from the post and source, then replaces only the
                    // timestamp, so a tag pressed at 90 opens the post with timestamp = 90.
                    postCallback.onPostPlayOrSeekPressed(
                        it,
                        PlayerOpenParams.fromPost(it, source)
                            .copy(timestamp = timestamp)
                    )
                }
            }
        })

        binding.postDetailsView.setup(
            callback,
            postCallback,
            source
        )

        tabChangeListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Converts the tab position into a PostDetailsTab before reporting it to the
                    // screen callback.
                    callback.onCurrentTabChanged(mapTabIndex(it.position))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }

        binding.postDetailsTabs.apply {
            // The tabs go in at the fixed positions DETAILS_TAB_INDEX and TRANSCRIPT_TAB_INDEX, so
            // mapTabIndex and toIndex agree with the strip.
            addTab(newTab().setText(R.string.bh_post_tab_details), DETAILS_TAB_INDEX)
            addTab(newTab().setText(R.string.bh_post_tab_transcript), TRANSCRIPT_TAB_INDEX)
            addOnTabSelectedListener(tabChangeListener)
        }
    }

    fun render(state: PostDetailsUi) {
        // Overwritten even with null, which turns the timestamp callback into a no-op while the
        // views keep their last rendered content.
        post = state.data?.post
        post?.let {
            binding.postDetailsView.render(it)
            renderContent(it, state)
        }
    }

    private fun renderContent(post: Post, state: PostDetailsUi) {
        binding.apply {
            // Each branch below sets the visibility of every content view it governs, so nothing
            // left over from an earlier render stays visible.
            if (state.hasTranscript) {
                postDetailsTabs.setVisible()
                selectTab(state.tab)
                when (state.tab) {
                    PostDetailsTab.Details -> {
                        postDataTitle.setVisible()
                        postDataTitle.text = context.getString(R.string.bh_post_tab_details_title)
                        postDescription.setVisible()
                        postDescription.setText(post.base.description, TagTextView.Tags.POST)

                        postTranscriptEmpty.setGone()
                        postTranscriptLoading.setGone()
                    }
                    PostDetailsTab.Transcript -> {
                        // A loaded transcript shows only the transcript title with the description
                        // hidden. Otherwise isTranscriptLoading chooses between the loading view
                        // and the empty view.
                        if (state.hasLoadedTranscript) {
                            postDataTitle.setVisible()
                            postDataTitle.text =
                                context.getString(R.string.bh_post_tab_transcript_title)
                            postDescription.setGone()

                            postTranscriptEmpty.setGone()
                            postTranscriptLoading.setGone()
                        } else {
                            postDataTitle.setGone()
                            postDescription.setGone()

                            if (state.isTranscriptLoading) {
                                postTranscriptLoading.setVisible()
                                postTranscriptEmpty.setGone()
                            } else {
                                postTranscriptLoading.setGone()
                                postTranscriptEmpty.setVisible()
                            }
                        }
                    }
                }
            } else {
                // Without a transcript, the header falls back to the plain description with no
                // tabs or title.
                postDescription.setVisible()
                postDescription.setText(post.base.description, TagTextView.Tags.POST)
                postDetailsTabs.setGone()
                postDataTitle.setGone()

                postTranscriptEmpty.setGone()
                postTranscriptLoading.setGone()
            }
        }
    }

    private fun selectTab(tab: PostDetailsTab) {
        binding.postDetailsTabs.apply {
            // Disabling tab selection listener so we don't trigger the selected callback.
            removeOnTabSelectedListener(tabChangeListener)
            selectTab(getTabAt(tab.toIndex()))
            addOnTabSelectedListener(tabChangeListener)
        }
    }

    private fun PostDetailsTab.toIndex() = when (this) {
        PostDetailsTab.Details -> DETAILS_TAB_INDEX
        PostDetailsTab.Transcript -> TRANSCRIPT_TAB_INDEX
    }

    /**
     * Positions other than 0 or 1 throw. Only those two tabs are added, so user selections stay in
     * range.
     */
    private fun mapTabIndex(index: Int) = when (index) {
        DETAILS_TAB_INDEX -> PostDetailsTab.Details
        TRANSCRIPT_TAB_INDEX -> PostDetailsTab.Transcript
        else -> throw RuntimeException()
    }

    companion object {
        const val DETAILS_TAB_INDEX = 0
        const val TRANSCRIPT_TAB_INDEX = 1
    }
}
