/*
 * Shows a user's profile by hosting UserProfileFragment. Both start overloads put the id and full
 * name of a User or PostUser into the launch intent. The lazy rootFragment reads them back when
 * BaseActivity.onCreate first opens it. The config sets only a title resource and keeps the other
 * Builder defaults.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.PostUser
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileFragment

class PodcastProfileActivity : BaseActivity() {

    companion object {
        /**
         * These keys are written by start and read by the getters, so both sides must use the same
         * constants.
         */
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_USER_NAME = "userName"

        fun start(context: Context, user: User) {
            val intent = Intent(context, PodcastProfileActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, user.id)
            intent.putExtra(EXTRA_USER_NAME, user.fullName)

            context.startActivity(intent)
        }

        fun start(context: Context, user: PostUser) {
            val intent = Intent(context, PodcastProfileActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, user.id)
            intent.putExtra(EXTRA_USER_NAME, user.fullName)

            context.startActivity(intent)
        }
    }

    override val config by lazy {
        ActivityConfig.Builder()
            .apply {
                titleResId = R.string.user_profile_title
            }
            .build()
    }

    override val rootFragment: BaseFragment by lazy {
        // Being lazy, this reads the intent only when BaseActivity first opens the fragment on a
        // fresh launch.
        UserProfileFragment.newInstance(getUserId(), getUserName())
    }

    private fun getUserId(): String {
        // The !! throws if the activity was launched without this extra, that is, by any route
        // other than start.
        return intent.getStringExtra(EXTRA_USER_ID)!!
    }

    private fun getUserName(): String {
        return intent.getStringExtra(EXTRA_USER_NAME)!!
    }
}
