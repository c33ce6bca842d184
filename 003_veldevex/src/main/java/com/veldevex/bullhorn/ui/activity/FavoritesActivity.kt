/*
 * Opens the favorites screen: start launches the activity, and BaseActivity hosts
 * FavoritesFragment as its root under the favorites title.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.favorites.FavoritesFragment

class FavoritesActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            launch(context, Intent(context, FavoritesActivity::class.java))
        }
    }

    /**
     * Built on first access, so one config object serves this activity instance.
     */
    override val config by lazy {
        ActivityConfig.Builder()
            .apply { titleResId = R.string.favorites }
            .build()
    }

    /**
     * Lazy, so the fragment is created only when the base class first asks for it.
     */
    override val rootFragment: BaseFragment by lazy { FavoritesFragment.newInstance() }
}
