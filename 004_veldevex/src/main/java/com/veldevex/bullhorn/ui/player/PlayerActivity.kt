/*
 * Hosts the player screen: it supplies BaseActivity with its layout view, a dark status bar and a
 * navigation graph that starts at the player route, with the other destinations added by
 * playerNavigation. Any close slides the screen down. finishWithMainRoute can also hand a route
 * back to the calling screen before closing.
 */
package com.veldevex.bullhorn.ui.player

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.createGraph
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhActivityPlayerBinding
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.player.navigation.PlayerRoutes
import com.veldevex.bullhorn.ui.player.navigation.playerNavigation
import com.veldevex.bullhorn.ui.utils.setDarkStatusBar

internal class PlayerActivity : BaseActivity() {

    private lateinit var binding: BhActivityPlayerBinding

    override fun inflateLayoutView(): View {
        binding = BhActivityPlayerBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Every finish gets the same exit animation, including one triggered from a fragment through
     * closePlayerScreen: the screen underneath stays still while this one slides out downward.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.bh_screen_slide_stay,
            R.anim.bh_screen_slide_out_down,
        )
    }

    override fun setupNavController(navController: NavController) {
        navController.setGraph(navController.createGraph(
            startDestination = PlayerRoutes.Player(),
        ) {
            playerNavigation(this)
        })
    }

    override fun setupStatusBar() {
        setDarkStatusBar()
    }

    fun finishWithMainRoute(route: Any) {
        // An Intent extra can only hold a route that is Parcelable. Any other route finishes
        // without setting a result, so the caller gets no route.
        if (route is Parcelable) {
            val i = Intent()
            i.putExtra(EXTRA_ROUTE, route)
            setResult(RESULT_OK, i)
        }
        finish()
    }

    companion object {
        /**
         * Key under which the caller reads the returned route from the result Intent.
         */
        const val EXTRA_ROUTE = "route"
    }
}
