/*
 * Opens the recent searches list for one network, named by its id. start stores the id as an
 * intent extra. The getter reads it back when the lazy root fragment is first built, and passes it
 * to the fragment.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.recentsearch.RecentSearchFragment

class RecentSearchActivity : BaseActivity() {

    /**
     * Read from the intent on every access. The cast to non-null String throws if the extra is
     * absent, so the activity must be opened through start, which always sets it.
     */
    private val networkId: String
        get() = intent.getStringExtra(EXTRA_NETWORK_ID) as String

    override val config by lazy {
        ActivityConfig.Builder().apply {
            titleResId = R.string.recent_searches
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        // Reading networkId here happens on first access of rootFragment, not at activity
        // construction.
        RecentSearchFragment.newInstance(networkId)
    }

    companion object {

        private const val EXTRA_NETWORK_ID = "networkId"

        fun start(context: Context, networkId: String) {
            val intent = Intent(context, RecentSearchActivity::class.java).apply {
                putExtra(EXTRA_NETWORK_ID, networkId)
            }
            launch(context, intent)
        }

    }

}
