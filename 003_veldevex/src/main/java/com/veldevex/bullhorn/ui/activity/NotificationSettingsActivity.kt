/*
 * Opens a screen that hosts the notification settings fragment under the notification settings
 * title. The config and root fragment are lazy overrides of BaseActivity, so each is built once,
 * on first access. Other code opens the screen through start, which needs only a Context.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.settings.notification.NotificationSettingsFragment

class NotificationSettingsActivity : BaseActivity() {

    override val config by lazy {
        ActivityConfig.Builder().apply {
            titleResId = R.string.notification_settings
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        NotificationSettingsFragment.newInstance()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, NotificationSettingsActivity::class.java)
            launch(context, intent)
        }

    }

}
