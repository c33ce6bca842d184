/*
 * Shows a post's details as a grid list. newInstance stores the user id, post id and source in the
 * fragment arguments, and getters read them back to build the view model and adapter. setupAdapter
 * wires the adapter to the tab and profile callback and to the post and user callbacks, then lays
 * items out in three columns. Each rendered state goes straight to the adapter, so setupAdapter
 * must run before render, or the lateinit adapter access throws.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.domain.postdetails.model.PostDetailsData
import com.veldevex.bullhorn.ui.activity.PodcastProfileActivity
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.DataScreenFragment

class PostDetailsFragment : DataScreenFragment<PostDetailsUi, PostDetailsDataUi, PostDetailsData>() {

    companion object {

        private const val RELATED_COLUMNS_COUNT = 3

        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_POST_ID = "postId"
        private const val EXTRA_SOURCE = "source"

        fun newInstance(postId: String, userId: String, source: PostsSource): PostDetailsFragment =
            PostDetailsFragment().apply {
                // A freshly built fragment has null arguments, so this always creates a new
                // Bundle.
                arguments = arguments ?: Bundle().apply {
                    putString(EXTRA_USER_ID, userId)
                    putString(EXTRA_POST_ID, postId)
                    putParcelable(EXTRA_SOURCE, source)
                }
            }
    }

    override val viewModel: PostDetailsViewModel by viewModels {
        // The factory reads the ids from the arguments when viewModel is first accessed, so the
        // fragment must have been made by newInstance.
        PostDetailsViewModel.Factory(userId, postId)
    }

    override fun setupAdapter(view: RecyclerView) {
        super.setupAdapter(view)

        adapter = PostDetailsDataAdapter(callback, postCallback, source, userCallback)

        val layoutManager = GridLayoutManager(view.context, RELATED_COLUMNS_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Items of view type 0 take the whole row, all others a single column.
            override fun getSpanSize(position: Int): Int {
                return if (view.adapter?.getItemViewType(position) == 0)
                    RELATED_COLUMNS_COUNT
                else 1
            }
        }

        view.layoutManager = layoutManager
        view.adapter = adapter
    }

    private lateinit var adapter: PostDetailsDataAdapter

    private val callback = object : PostDetailsCallback {
        override fun onCurrentTabChanged(tab: PostDetailsTab) {
            viewModel.setCurrentTab(tab)
        }

        override fun onPostUserPressed(post: Post) {
            PodcastProfileActivity.start(requireContext(), post.user)
        }
    }

    /**
     * lazy delays requireActivity, which throws until the fragment is attached.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity())
    }

    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireActivity())
    }

    /**
     * Read from arguments on every access, and !! throws if the key was never stored.
     */
    private val userId: String get() = arguments?.getString(EXTRA_USER_ID)!!

    private val postId: String get() = arguments?.getString(EXTRA_POST_ID)!!

    private val source: PostsSource get() = arguments?.getParcelable(EXTRA_SOURCE)!!

    override fun render(state: PostDetailsUi) {
        // Each new state replaces the adapter's data.
        adapter.setData(state)
    }

}
