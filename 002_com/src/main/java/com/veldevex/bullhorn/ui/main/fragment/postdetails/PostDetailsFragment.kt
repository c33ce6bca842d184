/*
 * Shows one post's details as a list, with a view model built from the navigation arguments stored
 * under "params". setupAdapter creates the adapter, and render later passes each new state to it,
 * so setupAdapter must run before the first render because the adapter field is lateinit. List
 * events go through the callback object: a press on the post's user goes to the shared post
 * callback, a link opens, and a tab change goes to the view model. The options menu item opens a
 * bottom sheet for the same post and source.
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
import com.veldevex.bullhorn.ui.model.Link

class PostDetailsFragment : DataScreenFragment<PostDetailsUi, PostDetailsDataUi, PostDetailsData>() {

    private lateinit var adapter: PostDetailsDataAdapter
    /**
     * The factory reads params, so the arguments must hold "params" before viewModel is first
     * used.
     */
    override val viewModel: PostDetailsViewModel by viewModels { PostDetailsViewModel.Factory(params.postId, params.tab, params.openContext) }
    override val fragmentConfig = FragmentConfig(R.string.bh_post_details_title, menuResId = R.menu.bh_menu_post_details)
    /**
     * This is built lazily, so the activity is only looked up on first use.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireBaseActivity()) }

    /**
     * The getter reads the arguments again on each access, and if "params" is missing the cast of
     * null fails.
     */
    private val params: PostDetailsParams
        get() = arguments?.getParcelable<PostDetailsParams>("params") as PostDetailsParams

    private val callback = object : PostDetailsCallback {
        override fun onPostUserPressed(post: Post) {
            postCallback.onPostUserPressed(post)
        }

        override fun onLinkPressed(link: Link) {
            openLink(link)
        }

        // The chosen tab is kept in the view model, not in the fragment.
        override fun onCurrentTabChanged(tab: PostDetailsTab) {
            viewModel.setCurrentTab(tab)
        }

    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = PostDetailsDataAdapter(callback, postCallback, params.source)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            // Inside with(recyclerView), a plain adapter would mean the RecyclerView's own
            // property, so the fragment's field needs a qualified this.
            adapter = this@PostDetailsFragment.adapter
        }
    }

    override fun render(state: PostDetailsUi) {
        adapter.setData(state)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_options -> {
                PostOptionsBottomSheet.show(supportFragmentManager, params.postId, params.source)
            }
        }
        // This returns true for every item, even ones the when does not match, so each menu
        // selection counts as handled.
        return true
    }

}
