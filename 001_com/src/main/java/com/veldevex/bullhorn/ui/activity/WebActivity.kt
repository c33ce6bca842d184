/*
 * Shows a web page in a WebFragment. start puts the url and an optional title into the intent.
 * config reads the title back and hides the bottom player, and rootFragment reads the url.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.web.WebFragment

class WebActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(
            context: Context,
            url: String,
            title: String? = null
        ) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            // A null title is stored as a null extra, so config.title ends up null and
            // BaseActivity leaves the toolbar text empty.
            intent.putExtra(EXTRA_TITLE, title)

            context.startActivity(intent)
        }
    }

    override val config by lazy {
        ActivityConfig.Builder()
            .apply {
                // The header keeps its default of shown, so this title appears in the toolbar.
                title = intent.getStringExtra(EXTRA_TITLE)
                showPlayerView = false
            }
            .build()
    }

    override val rootFragment: BaseFragment by lazy {
        WebFragment.newInstance(getUrl())
    }

    private fun getUrl(): String {
        // The !! throws if the url extra is absent.
        return intent.getStringExtra(EXTRA_URL)!!
    }
}
