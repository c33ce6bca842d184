/*
 * Shows a bottom sheet with share, download and remove-from-downloads actions for one post, whose
 * id comes in through the fragment arguments. That id is handed to the view model factory. Each
 * view state the view model emits is rendered: its post is cached, and the two download options
 * are shown or hidden. Every option click first dismisses the sheet, then passes the cached post
 * to the activity-level post callback. A click before any post has been rendered only dismisses
 * the sheet.
 */
package com.veldevex.bullhorn.ui.bottom.postoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.DownloadStatus
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.bottom.postoptions.item.DialogOptionsItemView
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PostOptionsBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "PostOptionsBottomSheet"

        private const val KEY_POST_ID = "postId"

        fun show(fragmentManager: FragmentManager, postId: String) {
            PostOptionsBottomSheet().apply {
                // A newly built sheet has null arguments, so the bundle holding the post id is
                // attached before showing.
                arguments = arguments ?: bundleOf(
                    KEY_POST_ID to postId
                )
            }.show(fragmentManager, TAG)
        }
    }

    /**
     * The id is read from the arguments each time it is used, so it also survives fragment
     * recreation. A missing id throws.
     */
    private val postId get() = arguments?.getString(KEY_POST_ID)!!

    private val viewModel by viewModels<PostOptionsViewModel> { PostOptionsViewModel.Factory(postId) }

    private var post: Post? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sheet_post_options, container)
    }

    /**
     * Lazy, so the activity is only cast when an option is first clicked, by which time the sheet
     * is attached.
     */
    private val postCallback by lazy {
        PostCallbackFactory.create(activity as AppCompatActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val shareOption = requireView().findViewById<DialogOptionsItemView>(R.id.option_share)
        shareOption.setItemOnClickListener { post -> postCallback.onPostSharePressed(post) }

        val downloadOption = requireView().findViewById<DialogOptionsItemView>(R.id.option_download)
        downloadOption.setItemOnClickListener { post -> postCallback.onPostDownloadPressed(post) }

        val removeFromDownloadsOption = requireView().findViewById<DialogOptionsItemView>(R.id.option_remove_from_downloads)
        removeFromDownloadsOption.setItemOnClickListener { post -> postCallback.onPostRemoveDownloadPressed(post) }

        viewModel.uiState.observe(viewLifecycleOwner) { uiState -> render(uiState) }
    }

    /**
     * The sheet dismisses before the action runs, so the callback never depends on the sheet
     * staying open.
     */
    private fun View.setItemOnClickListener(action: (post: Post) -> Unit) {
        setOnClickListener {
            dismiss()
            post?.let(action)
        }
    }

    private fun render(uiState: PostOptionsViewState) {
        // A state without a post is ignored, which keeps the previously cached post and the
        // current option visibility.
        val post = uiState.post ?: return
        this.post = post

        val downloadOption = requireView().findViewById<DialogOptionsItemView>(R.id.option_download)
        // For a recording, exactly one of the two options shows: Idle shows download, and any
        // other status shows remove. Non-recordings hide both.
        downloadOption.setVisibleElseGone(post.mediaType.isRecording() && post.downloadStatus == DownloadStatus.Idle)

        val removeFromDownloadsOption = requireView().findViewById<DialogOptionsItemView>(R.id.option_remove_from_downloads)
        removeFromDownloadsOption.setVisibleElseGone(post.mediaType.isRecording() && post.downloadStatus != DownloadStatus.Idle)

    }

}
