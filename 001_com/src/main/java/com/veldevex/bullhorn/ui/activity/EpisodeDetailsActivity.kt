/*
 * Shows one post's details using a user id, a post id and a PostsSource, which start packs into
 * the launching Intent. The private properties read those extras back on every access. The lazy
 * rootFragment hands them to PostDetailsFragment once. The options item opens a bottom sheet for
 * the same post id.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.postoptions.PostOptionsBottomSheet
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.postdetails.PostDetailsFragment

class EpisodeDetailsActivity : BaseActivity() {

    /**
     * The non-null assertion means that launching without this extra, for example by not going
     * through start, throws on the first read.
     */
    private val userId: String get() = intent.getStringExtra(EXTRA_USER_ID)!!

    private val postId: String get() = intent.getStringExtra(EXTRA_POST_ID)!!

    /**
     * If the extra is missing or is some other parcelable, this cast throws instead of returning
     * null.
     */
    private val source: PostsSource get() = intent.getParcelableExtra<Parcelable>(EXTRA_SOURCE) as PostsSource

    override val config: ActivityConfig by lazy {
        ActivityConfig.Builder().apply {
            titleResId = R.string.post_details_title
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        PostDetailsFragment.newInstance(postId, userId, source)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_post_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_options -> {
                PostOptionsBottomSheet.show(supportFragmentManager, postId)
                true
            }
            else -> {
                false
            }
        }
    }

    companion object {

        /**
         * These keys are private, so start is the only code shown that writes these extras.
         */
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_POST_ID = "postId"
        private const val EXTRA_SOURCE = "source"

        fun start(context: Context, post: Post, source: PostsSource) =
                context.startActivity(Intent(context, EpisodeDetailsActivity::class.java).apply {
                    putExtra(EXTRA_USER_ID, post.user.id)
                    putExtra(EXTRA_POST_ID, post.id)
                    // The source is cast to Parcelable here, so start throws ClassCastException
                    // for any PostsSource that is not Parcelable.
                    putExtra(EXTRA_SOURCE, source as Parcelable)
                })
    }
}
