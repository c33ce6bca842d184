/*
 * Shows one post's details as a RecyclerView list fed by PostDetailsViewModel. The view model is
 * built from the postId, tab and openContext in the params argument. setupAdapter must run before
 * render, because render hands each PostDetailsUi state to the lateinit adapter. Tab changes from
 * the list go into viewModel.currentTab, while user presses and post actions go through one shared
 * PostCallback.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

import android.view.MenuItem

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.bottom.post.PostOptionsBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.postdetails.adapter.PostDetailsDataAdapter
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams

class PostDetailsFragment : DataScreenFragment<PostDetailsUi, PostDetailsDataUi, PostDetailsData>() {
    /**
     * Read again on every access from the "params" argument; the cast fails if that argument is
     * absent.
     */
    private val params: PostDetailsParams
        get() = arguments?.getParcelable<PostDetailsParams>("params") as PostDetailsParams

    /**
     * The factory runs only when the view model is first created, so params are read at that
     * point.
     */
    override val viewModel: PostDetailsViewModel by viewModels {
        PostDetailsViewModel.Factory(params.postId, params.tab, params.openContext)
    }

    override val fragmentConfig = FragmentConfig(
        titleRes = R.string.bh_post_details_title,
        menuRes = R.menu.bh_menu_post_details,
    )

    private lateinit var adapter: PostDetailsDataAdapter

    /**
     * Tab changes stay in this screen, while user presses go to the shared postCallback.
     */
    private val callback = object : PostDetailsCallback {
        override fun onCurrentTabChanged(tab: PostDetailsTab) {
            viewModel.currentTab = tab
        }

        override fun onPostUserPressed(post: Post) {
            postCallback.onPostUserPressed(post)
        }
    }

    /**
     * Lazy, so requireBaseActivity runs on first use, once the fragment is attached; the adapter
     * and callback share this instance.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = PostDetailsDataAdapter(callback, postCallback, params.source)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    override fun render(state: PostDetailsUi) {
        adapter.setData(state)
    }

    /**
     * Always reports the item as handled, including ids other than action_options.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
        true.also {
            when (menuItem.itemId) {
                // Opens options for the same post id and source that the adapter was given.
                R.id.action_options -> PostOptionsBottomSheet.show(
                    supportFragmentManager,
                    params.postId,
                    params.source,
                )
            }
        }
}
