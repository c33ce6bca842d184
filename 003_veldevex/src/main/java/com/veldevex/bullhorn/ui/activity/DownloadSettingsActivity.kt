/*
 * Opens the download settings screen: start launches the activity, and BaseActivity hosts
 * DownloadSettingsFragment under the download settings title.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.settings.download.DownloadSettingsFragment

class DownloadSettingsActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            launch(context, Intent(context, DownloadSettingsActivity::class.java))
        }
    }

    /**
     * Built on first access, so the config object is created once per activity instance.
     */
    override val config by lazy {
        ActivityConfig.Builder()
            .apply { titleResId = R.string.download_settings_title }
            .build()
    }

    /**
     * Lazy, so the fragment instance is created only when the base class first asks for it.
     */
    override val rootFragment: BaseFragment by lazy { DownloadSettingsFragment.newInstance() }
}
