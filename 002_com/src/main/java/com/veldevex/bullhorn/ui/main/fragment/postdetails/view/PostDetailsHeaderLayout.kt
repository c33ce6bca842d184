/*
 * Header view for post details that shows a post's description and, when a transcript exists, a
 * Details/Transcript tab bar with transcript loading and empty states. The host calls setup once
 * to store callbacks, build the two tabs and attach the tab listener, then calls render for each
 * PostDetailsUi state. render passes the post to the tag callback and the inner details view, and
 * renderContent picks which views are visible. setup must run before render, since render and the
 * tab handling read lateinit properties that setup assigns.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostDetailsHeaderBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.TagTextCallbackImpl
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsCallback
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsUi
import com.veldevex.bullhorn.ui.model.ExternalWebLink
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.tagtext.applyTags
import com.veldevex.bullhorn.ui.utils.tagtext.TextTags
import com.veldevex.bullhorn.utils.text.withLinkHandler
import com.veldevex.bullhorn.utils.text.span.BhLinkMovementMethod
import com.google.android.material.tabs.TabLayout

class PostDetailsHeaderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These positions must match the addTab order in setup and both mappings, mapTabIndex and
         * toIndex.
         */
        const val DETAILS_TAB_INDEX = 0
        const val TRANSCRIPT_TAB_INDEX = 1
    }

    /**
     * Inflated with attachToParent set to true, so the binding's root becomes a child of this
     * layout.
     */
    private val binding: BhPostDetailsHeaderBinding = BhPostDetailsHeaderBinding
            .inflate(LayoutInflater.from(context), this, true)

    private var post: Post? = null
    private var postSource: PostsSource? = null

    private var postCallback: PostCallback? = null
    private var callback: PostDetailsCallback? = null

    private lateinit var tagTextCallback: TagTextCallbackImpl
    private lateinit var tabChangeListener: TabLayout.OnTabSelectedListener

    /**
     * Copies the minimum height to the inflated root so the inner content is at least as tall as
     * this layout.
     */
    override fun setMinimumHeight(minHeight: Int) {
        super.setMinimumHeight(minHeight)
        binding.postDetailsRoot.minimumHeight = minimumHeight
    }

    fun setup(callback: PostDetailsCallback, postCallback: PostCallback, source: PostsSource) {
        this.callback = callback
        this.postCallback = postCallback
        postSource = source
        // Rebuilt on each setup with the current callback; render and setDescriptionText depend on
        // it.
        tagTextCallback = TagTextCallbackImpl(context, callback)
        binding.postDescription.movementMethod = BhLinkMovementMethod
        binding.postDetailsView.setup(callback, postCallback, source)

        tabChangeListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only user selections reach the callback, because selectTab detaches this
                // listener while it selects a tab in code.
                callback.onCurrentTabChanged(mapTabIndex(tab.position))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        binding.postDetailsTabs.run {
            addTab(newTab().setText(R.string.bh_post_tab_details), DETAILS_TAB_INDEX)
            addTab(newTab().setText(R.string.bh_post_tab_transcript), TRANSCRIPT_TAB_INDEX)
            addOnTabSelectedListener(tabChangeListener)
        }
    }

    fun render(state: PostDetailsUi) {
        // When the state has no data, post becomes null and the tag callback still gets the null,
        // but no views are changed.
        post = state.data?.post
        tagTextCallback.setPost(post, postSource, postCallback)
        post?.let {
            binding.postDetailsView.render(it)
            renderContent(it, state)
        }
    }

    private fun renderContent(post: Post, postDetails: PostDetailsUi) {
        // Example: with a transcript, the Transcript tab selected, nothing loaded yet and loading
        // in progress, only the tab bar and the loading view stay visible.
        if (postDetails.hasTranscript) {
            binding.postDetailsTabs.setVisible()
            selectTab(postDetails.tab)
            when (postDetails.tab) {
                PostDetailsTab.Details -> {
                    binding.postDataTitle.setVisible()
                    binding.postDataTitle.text = context.getString(R.string.bh_post_tab_details_title)
                    binding.postDescription.setVisible()
                    binding.postDescription.setDescriptionText(post)
                    binding.postTranscriptEmpty.setGone()
                    binding.postTranscriptLoading.setGone()
                }
                PostDetailsTab.Transcript -> {
                    with(postDetails) {
                        // A loaded transcript shows only the transcript title; otherwise the title
                        // and description are hidden and either the loading or the empty view is
                        // shown.
                        if (hasLoadedTranscript) {
                            binding.postDataTitle.setVisible()
                            binding.postDataTitle.text = context.getString(R.string.bh_post_tab_transcript_title)
                            binding.postDescription.setGone()
                            binding.postTranscriptEmpty.setGone()
                            binding.postTranscriptLoading.setGone()
                        } else {
                            binding.postDataTitle.setGone()
                            binding.postDescription.setGone()
                            if (isTranscriptLoading) {
                                binding.postTranscriptLoading.setVisible()
                                binding.postTranscriptEmpty.setGone()
                            } else {
                                binding.postTranscriptLoading.setGone()
                                binding.postTranscriptEmpty.setVisible()
                            }
                        }
                    }
                }
            }
        } else {
            // Without a transcript there is no tab bar or title, so the description is the only
            // content shown.
            binding.postDescription.setVisible()
            binding.postDescription.setDescriptionText(post)

            binding.postDetailsTabs.setGone()
            binding.postDataTitle.setGone()
            binding.postTranscriptEmpty.setGone()
            binding.postTranscriptLoading.setGone()
        }
    }

    private fun selectTab(tab: PostDetailsTab) {
        binding.postDetailsTabs.run {
            // Remove the listener, otherwise it's triggered by the programmatic selection.
            removeOnTabSelectedListener(tabChangeListener)
            // Example: Transcript maps to index 1, so the second tab added in setup is selected.
            selectTab(getTabAt(tab.toIndex()))
            addOnTabSelectedListener(tabChangeListener)
        }
    }

    /**
     * Any position other than 0 or 1 throws, since only the two tabs from setup can exist.
     */
    private fun mapTabIndex(index: Int): PostDetailsTab {
        return when (index) {
            DETAILS_TAB_INDEX -> PostDetailsTab.Details
            TRANSCRIPT_TAB_INDEX -> PostDetailsTab.Transcript
            else -> throw RuntimeException()
        }
    }

    private fun PostDetailsTab.toIndex(): Int {
        return when (this) {
            PostDetailsTab.Details -> DETAILS_TAB_INDEX
            PostDetailsTab.Transcript -> TRANSCRIPT_TAB_INDEX
        }
    }

    /**
     * URLs in the description are sent to the callback as ExternalWebLink, and tags are then
     * styled through tagTextCallback, so setup must have run before this is called.
     */
    private fun TextView.setDescriptionText(post: Post) {
        text = post.description
                .withLinkHandler { url -> callback?.onLinkPressed(ExternalWebLink(url)) }
                .applyTags(context, TextTags.POST, tagTextCallback)
    }

}
