/*
 * Shows a bottom sheet of actions for one post. It is opened through the companion's show, which
 * stores the post id and posts source in the fragment arguments. The view model is built from that
 * id, and its UI state is observed once the view exists. Each render caches the post and switches
 * option visibility. Each option click dismisses the sheet and then forwards the cached post, if
 * one has been rendered, to a PostCallback built from the base activity.
 */
package com.veldevex.bullhorn.ui.bottom.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.BhSheetPostOptionsBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

//----------------------------------------------------------------------------------------------
// Post options panel.
//----------------------------------------------------------------------------------------------
class PostOptionsBottomSheet: EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "PostOptionsBottomSheet"
        /**
         * These keys are shared between show, which writes the arguments, and the postId and
         * source getters, which read them back, so both sides must use the same constants.
         */
        private const val KEY_POST_ID = "postId"
        private const val EXTRA_SOURCE = "source"

        //----------------------------------------------------------------------------------------------
        // Show bottom sheet entry point.
        //----------------------------------------------------------------------------------------------
        fun show(fragmentManager : FragmentManager, postId : String, source : PostsSource) {
            // create bottom sheet
            val fragment = PostOptionsBottomSheet()
            // push arguments
            val args = fragment.arguments ?: Bundle().apply {
                // A freshly constructed fragment has no arguments, so the elvis branch builds this
                // Bundle and both values end up attached.
                putString(KEY_POST_ID, postId)
                putParcelable(EXTRA_SOURCE, source)
            }
            // Keeping the values in arguments rather than fields lets the getters read them again
            // after the fragment is recreated.
            fragment.arguments = args
            // show bottom sheet
            fragment.show(fragmentManager, TAG)
        }
    }

    // binding
    private lateinit var binding: BhSheetPostOptionsBinding
    // view model for bottom sheet
    private val viewModel : PostOptionsViewModel by viewModels { PostOptionsViewModel.Factory(postId) }
    // displayed post
    private var post : Post? = null
    // post callback
    private val postCallback : PostCallback by lazy { PostCallbackFactory.create(requireBaseActivity()) }
    // unique post id
    private val postId: String get() = arguments?.getString(KEY_POST_ID) as String
    // posts source
    private val source: PostsSource get() = arguments?.getParcelable<PostsSource>(EXTRA_SOURCE) as PostsSource

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the inflated view to the fragment machinery; the binding
        // is needed later in onViewCreated and render.
        binding = BhSheetPostOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // option click listeners
        binding.apply {
            // play
            setItemOnClickListener(optionPlay) { post ->
                val params = PlayerOpenParams.fromPost(post, source)
                // The player parameters combine the clicked post with the source read from the
                // arguments.
                postCallback.onPostPlayPressed(post, params)
            }
            // playlist
            setItemOnClickListener(optionPlaylist) { post ->
                postCallback.onPostAddToPlaylistPressed(post)
            }
            // share
            setItemOnClickListener(optionShare) { post ->
                postCallback.onPostSharePressed(post)
            }
            // download
            setItemOnClickListener(optionDownload) { post ->
                postCallback.onPostDownloadPressed(post)
            }
            // remove from downloads
            setItemOnClickListener(optionRemoveFromDownloads) { post ->
                postCallback.onPostRemoveDownloadPressed(post)
            }
            // report
            setItemOnClickListener(optionReport) { post ->
                postCallback.onPostReportPressed(post)
            }
        }
        // listen for ui state
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    private fun setItemOnClickListener(view : View, action : (Post) -> Unit) {
        // The sheet is dismissed on every click, but the action runs only when render has already
        // stored a post; a click before that just closes the sheet.
        view.setOnClickListener { dismiss(); post?.let(action) }
    }

    /**
     * States without a post are ignored, so the previously cached post and option visibility stay
     * as they were.
     */
    private fun render(state : PostOptionsViewState) {
        // post
        state.post?.let { post ->
            this.post = post
            // update ui for new post
            binding.apply {
                // Play is always hidden and playlist always shown, while download and
                // remove-from-downloads each depend on what the post itself reports.
                optionPlay.setGone()
                optionPlaylist.setVisible()
                optionDownload.setVisibleElseGone(post.hasActionDownload())
                optionRemoveFromDownloads.setVisibleElseGone(post.hasActionRemoveDownload())
            }
        }
    }

}
