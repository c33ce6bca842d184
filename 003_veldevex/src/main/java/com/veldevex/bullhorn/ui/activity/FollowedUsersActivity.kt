/*
 * Opens a screen whose root content is the followed-users fragment, titled with the
 * followed-podcasts string. Both overrides are lazy, so BaseActivity gets one config and one
 * fragment per activity instance. Callers enter only through start.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.followedusers.FollowedUsersFragment

class FollowedUsersActivity : BaseActivity() {

    override val config by lazy {
        ActivityConfig.Builder().apply {
            titleResId = R.string.followed_podcasts
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        FollowedUsersFragment.newInstance()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, FollowedUsersActivity::class.java)
            // No type is passed to launch here, unlike the player screens, which pass Vertical.
            launch(context, intent)
        }

    }

}
