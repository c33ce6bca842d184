/*
 * Shows a web page in its own activity. start puts the address and an optional title into intent
 * extras. The lazy config and rootFragment read these extras back when BaseActivity first needs
 * them, and config also turns off the bottom player view.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.web.WebFragment

internal class WebActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, WebActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }
            launch(context, intent)
        }
    }

    override val config by lazy {
        ActivityConfig.Builder().apply {
            title = intent.getStringExtra(EXTRA_TITLE)
            showPlayerView = false
        }.build()
    }

    /**
     * This is read from the intent on each access. start always sets the extra, and an intent
     * without it makes the cast throw.
     */
    private val url: String
        get() = intent.getStringExtra(EXTRA_URL) as String

    override val rootFragment by lazy { WebFragment.newInstance(url) }

}
