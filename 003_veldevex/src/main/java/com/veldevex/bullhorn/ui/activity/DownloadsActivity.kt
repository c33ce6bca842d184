/*
 * Opens the downloads screen: start launches the activity, and BaseActivity shows
 * DownloadsFragment as its root under the downloads title.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.downloads.DownloadsFragment

class DownloadsActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            launch(context, Intent(context, DownloadsActivity::class.java))
        }
    }

    /**
     * Built on first access, so the same config object serves this activity instance.
     */
    override val config by lazy {
        ActivityConfig.Builder()
            .apply { titleResId = R.string.downloads }
            .build()
    }

    /**
     * Lazy, so the fragment is created only when the base class first requests it.
     */
    override val rootFragment: BaseFragment by lazy { DownloadsFragment.newInstance() }
}
