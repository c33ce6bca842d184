/*
 * Opens the notifications list as a BaseActivity screen. The title string and the root fragment
 * are supplied lazily and take no arguments, so the intent built in start carries no extras.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.notifications.NotificationsFragment

class NotificationsActivity : BaseActivity() {

    override val config by lazy {
        ActivityConfig.Builder().apply {
            titleResId = R.string.notifications
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        // A new fragment instance is made per activity instance. It is created at first access,
        // not at construction.
        NotificationsFragment.newInstance()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, NotificationsActivity::class.java)
            launch(context, intent)
        }

    }

}
