/*
 * Shows one post's details screen. Both start overloads write the same five extras, and the
 * private getters read them back by the same keys, so an intent built any other way lacks data the
 * screen needs. The lazily built PostDetailsFragment receives those values, and the options menu
 * opens PostOptionsBottomSheet for the same post and source.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.post.PostOptionsBottomSheet
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.postdetails.PostDetailsFragment
import com.veldevex.bullhorn.ui.utils.inflateWithColor
import com.veldevex.bullhorn.ui.utils.singlePostsSource

class EpisodeDetailsActivity : BaseActivity() {
    companion object {
        /**
         * These keys tie the start methods to the getters below; renaming one side alone breaks
         * the lookup.
         */
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_POST_ID = "postId"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_TAB = "tab"
        private const val EXTRA_OPEN_CONTEXT = "openContext"

        /**
         * Takes userId and id from the post; by default the source is built from the post itself.
         */
        fun start(
            context: Context,
            post: Post,
            source: PostsSource = singlePostsSource(post),
            tab: PostDetailsTab = PostDetailsTab.Details,
            openContext: PageOpenContext = PageOpenContext.Default,
        ) {
            val intent = Intent(context, EpisodeDetailsActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, post.userId)
            intent.putExtra(EXTRA_POST_ID, post.id)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_TAB, tab)
            intent.putExtra(EXTRA_OPEN_CONTEXT, openContext)
            launch(context, intent)
        }

        /**
         * For callers holding only identifiers; the default source is built from postId.
         */
        fun start(
            context: Context,
            userId: String,
            postId: String,
            source: PostsSource = singlePostsSource(postId),
            tab: PostDetailsTab = PostDetailsTab.Details,
            openContext: PageOpenContext = PageOpenContext.Default,
        ) {
            val intent = Intent(context, EpisodeDetailsActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            intent.putExtra(EXTRA_POST_ID, postId)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_TAB, tab)
            intent.putExtra(EXTRA_OPEN_CONTEXT, openContext)
            launch(context, intent)
        }
    }

    /**
     * Each getter re-reads the intent on every access; the non-null casts throw if the extra is
     * absent, so the activity must be launched through start.
     */
    private val userId get() = intent.getStringExtra(EXTRA_USER_ID) as String
    private val postId get() = intent.getStringExtra(EXTRA_POST_ID) as String
    /**
     * Read as Parcelable while tab and openContext are read as Serializable, matching the types
     * written by putExtra in start.
     */
    private val source get() = intent.getParcelableExtra<PostsSource>(EXTRA_SOURCE) as PostsSource
    private val tab get() = intent.getSerializableExtra(EXTRA_TAB) as PostDetailsTab
    private val openContext get() = intent.getSerializableExtra(EXTRA_OPEN_CONTEXT) as PageOpenContext

    override val config by lazy {
        ActivityConfig.Builder()
            .apply { titleResId = R.string.post_details_title }
            .build()
    }

    /**
     * Lazy, so the extras are read when the fragment is first requested; postId comes before
     * userId in this argument order.
     */
    override val rootFragment: BaseFragment by lazy { PostDetailsFragment.newInstance(postId, userId, source, tab, openContext) }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated before super runs, so the options item exists when the base class
        // handles the menu.
        inflateWithColor(menuInflater, this, R.menu.menu_post_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the options item is handled; any other item returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_options) {
            PostOptionsBottomSheet.show(supportFragmentManager, postId, source)
            return true
        }
        return false
    }
}
