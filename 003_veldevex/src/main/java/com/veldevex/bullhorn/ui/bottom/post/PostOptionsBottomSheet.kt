/*
 * Shows a bottom sheet of actions for one post, selected by a post ID and a posts source passed as
 * fragment arguments. The view model loads the post by that ID, and each emitted state is rendered
 * by storing the post and setting which option rows are visible. Every option row dismisses the
 * sheet and then hands the stored post to a PostCallback built from the host activity. Taps made
 * before any post has been rendered only dismiss the sheet.
 */
package com.veldevex.bullhorn.ui.bottom.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.SheetPostOptionsBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PostOptionsBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "PostOptionsBottomSheet"
        private const val KEY_POST_ID = "postId"
        private const val EXTRA_SOURCE = "source"

        fun show(
            fragmentManager: FragmentManager,
            postId: String,
            source: PostsSource,
        ) {
            val sheet = PostOptionsBottomSheet().apply {
                // A newly constructed fragment has no arguments, so this branch always builds a
                // fresh bundle here.
                val args = arguments ?: Bundle().apply {
                    putString(KEY_POST_ID, postId)
                    putParcelable(EXTRA_SOURCE, source)
                }
                arguments = args
            }
            sheet.show(fragmentManager, TAG)
        }
    }

    /**
     * The factory reads postId from the arguments, so the arguments must be set before the view
     * model is first accessed in onViewCreated.
     */
    private val viewModel by viewModels<PostOptionsViewModel> {
        PostOptionsViewModel.Factory(postId)
    }

    /**
     * Built on first tap, and the cast requires the host activity to be an AppCompatActivity.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(activity as AppCompatActivity)
    }

    private var post: Post? = null
    private lateinit var binding: SheetPostOptionsBinding

    /**
     * The cast throws if the sheet was created without a post ID argument.
     */
    private val postId: String
        get() = arguments?.getString(KEY_POST_ID) as String

    /**
     * Like postId, the cast throws when the source argument is absent.
     */
    private val source: PostsSource
        get() = arguments?.getParcelable<PostsSource>(EXTRA_SOURCE) as PostsSource

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SheetPostOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The play row's callback also receives PlayerOpenParams built from the post and this
        // sheet's source.
        binding.optionPlay.setItemOnClickListener {
            postCallback.onPostPlayPressed(
                it, PlayerOpenParams.fromPost(it, source)
            )
        }
        binding.optionPlaylist.setItemOnClickListener { postCallback.onPostAddToPlaylistPressed(it) }
        binding.optionShare.setItemOnClickListener { postCallback.onPostSharePressed(it) }
        binding.optionDownload.setItemOnClickListener { postCallback.onPostDownloadPressed(it) }
        binding.optionRemoveFromDownloads.setItemOnClickListener { postCallback.onPostRemoveDownloadPressed(it) }
        binding.optionReport.setItemOnClickListener { postCallback.onPostReportPressed(it) }

        viewModel.uiState.observe(viewLifecycleOwner, ::render)
    }

    // Dismisses the sheet, then runs the action on the current post if one is loaded
    private fun View.setItemOnClickListener(action: (Post) -> Unit) {
        setOnClickListener {
            dismiss()
            post?.let { action(it) }
        }
    }

    private fun render(state: PostOptionsViewState) {
        // A state without a post leaves the rows and any previously stored post unchanged.
        state.post?.let { post ->
            this.post = post
            // The play row is hidden whenever a post is rendered.
            binding.optionPlay.setGone()
            binding.optionPlaylist.setVisible()
            binding.optionDownload.setVisibleElseGone(post.hasActionDownload())
            binding.optionRemoveFromDownloads.setVisibleElseGone(post.hasActionRemoveDownload())
        }
    }
}
