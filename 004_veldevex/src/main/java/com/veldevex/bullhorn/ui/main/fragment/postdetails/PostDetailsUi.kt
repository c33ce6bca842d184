/*
 * Holds the post details screen state and derives transcript flags from the post, loading state,
 * selected tab and transcript data.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.PostDetailsTab

data class PostDetailsUi(
    val data: PostDetailsDataUi? = null,
    val isLoading: Boolean = false,
    val tab: PostDetailsTab = PostDetailsTab.Details,
    val transcript: PostDetailsTranscriptUi = PostDetailsTranscriptUi(),
) {
    /**
     * These are computed once per instance, and copy() builds a new instance, so the flags follow
     * every state update.
     */
    val hasTranscript = transcript.supported && data?.post?.hasTranscript() == true
    val isTranscriptLoading = hasTranscript && isLoading
    val hasLoadedTranscript = hasTranscript && transcript.items.isNotEmpty()
    val interactiveTranscripts = transcript.interactive
    val showTranscriptItems = hasTranscript && tab == PostDetailsTab.Transcript && hasLoadedTranscript
}
