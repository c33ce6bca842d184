/*
 * Shows a post's details in a RecyclerView and reads its post id, source, initial tab and open
 * context from the fragment arguments. The view model is built from those arguments, and each
 * PostDetailsUi state it produces is passed by render to the adapter. Through the callback, a tab
 * change in the list goes back to the view model and a tap on the post's user opens that user's
 * profile screen.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.activity.userprofile.UserProfileActivity
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.fragment.postdetails.adapter.PostDetailsDataAdapter

class PostDetailsFragment: DataScreenFragment<PostDetailsUi, PostDetailsDataUi, PostDetailsData>() {

    /**
     * Each of these getters reads the arguments bundle again on every access, and the cast throws
     * if a key is missing, so the fragment has to be created through newInstance.
     */
    private val postId get() = arguments?.getString(EXTRA_POST_ID) as String
    private val source get() = arguments?.getParcelable<PostsSource>(EXTRA_SOURCE) as PostsSource
    private val initTab get() = arguments?.getSerializable(EXTRA_TAB) as PostDetailsTab
    private val openContext get() = arguments?.getSerializable(EXTRA_OPEN_CONTEXT) as PageOpenContext

    /**
     * The factory reads the arguments only when the view model is first accessed, so that first
     * access must happen after the arguments are set.
     */
    override val viewModel: PostDetailsViewModel by viewModels { PostDetailsViewModel.Factory(postId, initTab, openContext) }
    /**
     * Assigned in setupAdapter, and render depends on it already being set.
     */
    private lateinit var adapter: PostDetailsDataAdapter

    private val callback = object: PostDetailsCallback {
        override fun onCurrentTabChanged(tab: PostDetailsTab) {
            viewModel.setCurrentTab(tab)
        }

        override fun onPostUserPressed(post: Post) {
            UserProfileActivity.start(requireContext(), post.user)
        }
    }

    /**
     * This is lazy because requireActivity throws until the fragment is attached.
     */
    private val postCallback by lazy { PostCallbackFactory.create(requireActivity()) }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = PostDetailsDataAdapter(callback, postCallback, source)
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // The label is needed because inside run, a plain adapter would refer to the
            // RecyclerView's own adapter property.
            adapter = this@PostDetailsFragment.adapter
        }
    }

    override fun render(state: PostDetailsUi) {
        adapter.setData(state)
    }

    companion object {
        private const val EXTRA_POST_ID = "postId"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_TAB = "tab"
        private const val EXTRA_OPEN_CONTEXT = "openContext"

        fun newInstance(postId: String, userId: String, source: PostsSource, tab: PostDetailsTab, openContext: PageOpenContext): PostDetailsFragment {
            val result = PostDetailsFragment()
            // A new fragment has no arguments, so the elvis operator always builds this bundle
            // here.
            result.arguments = result.arguments ?: Bundle().apply {
                putString(EXTRA_USER_ID, userId)
                putString(EXTRA_POST_ID, postId)
                putParcelable(EXTRA_SOURCE, source)
                putSerializable(EXTRA_TAB, tab)
                putSerializable(EXTRA_OPEN_CONTEXT, openContext)
            }
            return result
        }
    }
}
