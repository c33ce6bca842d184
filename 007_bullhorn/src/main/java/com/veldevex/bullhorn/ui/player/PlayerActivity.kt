/*
 * Hosts the player screen on top of PipActivity. It supplies the inflated layout root, a
 * navigation graph that starts at PlayerRoutes.Player, a dark status bar and a slide-down exit
 * animation. finishWithMainRoute hands a route back to the calling activity as its result.
 */
package com.veldevex.bullhorn.ui.player

import android.content.Intent
import android.os.Parcelable
import android.view.View

import androidx.navigation.NavController
import androidx.navigation.createGraph

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhActivityPlayerBinding
import com.veldevex.bullhorn.ui.player.navigation.PlayerRoutes
import com.veldevex.bullhorn.ui.player.navigation.playerNavigation
import com.veldevex.bullhorn.ui.player.pip.PipActivity
import com.veldevex.bullhorn.ui.utils.setDarkStatusBar

internal class PlayerActivity : PipActivity() {

    private lateinit var binding: BhActivityPlayerBinding

    override fun inflateLayoutView(): View {
        binding = BhActivityPlayerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the slide-out-down animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.bh_screen_slide_stay, R.anim.bh_screen_slide_out_down)
    }

    override fun setupNavController(navController: NavController) {
        navController.graph = navController.createGraph(
            startDestination = PlayerRoutes.Player()
        ) {
            playerNavigation()
        }
    }

    override fun setupStatusBar() {
        setDarkStatusBar()
    }

    /**
     * Finishes activity and returns specified route to main activity.
     */
    fun finishWithMainRoute(route: Any) {
        // Only a Parcelable route can go into the Intent extra; any other route finishes with no
        // result set.
        if (route is Parcelable) {
            setResult(RESULT_OK, Intent().apply { putExtra(EXTRA_ROUTE, route) })
        }
        finish()
    }

    companion object {
        const val EXTRA_ROUTE = "route"
    }
}
