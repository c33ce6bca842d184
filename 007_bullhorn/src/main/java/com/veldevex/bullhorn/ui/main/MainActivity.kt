/*
 * Hosts the main screen. It builds the navigation graph, connects the bottom bar and the player
 * widget to it, and turns incoming intents into launch events for the app repository. Each intent
 * is checked in a fixed order: an explicit launch event extra, then an app link URI, then a
 * wrapped base intent passed to Singular. The first source that produces an event stops the
 * search. On every destination change, the screenParams argument decides whether the player and
 * bottom bar show, and the matching tab is re-checked.
 */
package com.veldevex.bullhorn.ui.main

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.ui.setupWithNavController
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhActivityMainBinding
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.permissions.PermissionsController
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.main.navigation.BaseRoute
import com.veldevex.bullhorn.ui.main.navigation.MainNavRoutes
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.mainNavigation
import com.veldevex.bullhorn.ui.main.navigation.param.MainScreenParams
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.veldevex.bullhorn.ui.player.pip.PipActivity
import com.veldevex.bullhorn.ui.player.widget.PlayerWidget
import com.veldevex.bullhorn.ui.utils.matchDestination
import com.veldevex.bullhorn.ui.utils.navigateToTab
import com.veldevex.bullhorn.utils.SingularLinkResult
import com.veldevex.bullhorn.utils.SingularTracker

class MainActivity : BaseActivity() {

    companion object {
        private const val EXTRA_BASE_INTENT = "BASE_INTENT"

        fun start(context: Context, intent: Intent?) {
            // Only an intent not relaunched from recents is copied. The copy keeps its action,
            // data and extras but is retargeted to this activity. A null intent or a history
            // launch falls back to a bare intent.
            val intentToStart = if (intent != null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0)) {
                Intent(intent).apply {
                    component = ComponentName(context, MainActivity::class.java)
                }
            } else {
                // Fallback with no Base Intent
                Intent(context, MainActivity::class.java)
            }

            // Keep the original Intent to pass it to Singular
            intentToStart.putExtra(EXTRA_BASE_INTENT, intent)
            // When the incoming intent is null, this extra is null too, so handleIntent later
            // finds no base intent to give to Singular.
            context.startActivity(intentToStart)
            // Disable regular starting animation
            if (context is Activity) context.overridePendingTransition(0, 0)
        }
    }

    private lateinit var binding: BhActivityMainBinding

    private val appRepository: AppRepository
        get() = ServiceLocator.appRepository

    private val playerWidgetCallback = object : PlayerWidget.Callback {
        override fun onWidgetClick() {
            openPlayer()
        }
    }

    /**
     * A player result is acted on only if it is RESULT_OK and carries a "route" parcelable, which
     * is then navigated to. Cancelled or route-less results are ignored.
     */
    private val playerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.getParcelableExtra<BaseRoute>("route")?.let { route -> navigate(route) }
        }
    }

    override fun inflateLayoutView(): View {
        binding = BhActivityMainBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent is handled here. Later intents delivered to this same instance
        // arrive through onNewIntent instead.
        handleIntent(intent, true)
        binding.mainPlayerView.setup(playerWidgetCallback)
        PermissionsController.requestLaunchPermissions(this)

        // Only a true RESULT_OPEN_DOWNLOADS flag from this request key opens Downloads. The same
        // key is cleared in onDestroy.
        setFragmentResultListener("ConnectionLostBottomSheet_requestKey") { _, bundle ->
            if (bundle.getBoolean("RESULT_OPEN_DOWNLOADS")) {
                // Navigate to Downloads screen
                navigate(MainRoutes.Downloads())
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        clearFragmentResultListener("ConnectionLostBottomSheet_requestKey")
    }

    override fun setupNavController(navController: NavController) {
        // Home is the start destination, so the graph opens on the Home tab.
        val navGraph = navController.createGraph(startDestination = MainNavRoutes.Home) { mainNavigation() }
        navController.graph = navGraph

        val bottomNavigationView = binding.bottomNavView
        val playerView = binding.mainPlayerView

        bottomNavigationView.setupWithNavController(navController)

        // This replaces the selection listener that setupWithNavController installed, so every tab
        // tap goes through navigateToTab. An item with no route returns false and leaves the
        // selection unchanged. Tracking runs before navigation.
        bottomNavigationView.setOnItemSelectedListener { item ->
            val route = getRouteByMenuItem(item) ?: return@setOnItemSelectedListener false
            val trackEventBanner = getTrackBannerByMenuItem(item)
            if (trackEventBanner != null) {
                Tracker.trackUIEvent(TrackEventCategory.Interactive, trackEventBanner)
            }
            navigateToTab(navController, route)
        }

        navController.addOnDestinationChangedListener { _, destination, arguments ->
            // Should player be visible or not
            val screenParams: MainScreenParams? = arguments?.getParcelable("screenParams")
            // A missing screenParams or a null flag counts as visible; only an explicit false
            // hides a view. For example, showPlayer=false with showBottomBar=null hides the player
            // and keeps the bar.
            playerView.visibility = if (screenParams?.showPlayer != false) View.VISIBLE else View.GONE
            bottomNavigationView.visibility = if (screenParams?.showBottomBar != false) View.VISIBLE else View.GONE
            // Update bottom navigation item selected state
            val menu = bottomNavigationView.menu
            // Each tab whose route matches the new destination is checked. This keeps the bar in
            // sync when navigation did not start from a tab tap.
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                val route = getRouteByMenuItem(menuItem)
                if (route != null && destination.matchDestination(route)) menuItem.isChecked = true
            }
        }
    }

    fun openPlayer() {
        val intent = Intent(this, PlayerActivity::class.java)
        // While picture-in-picture is active, the player starts in a new task with no result, so
        // no route comes back. Otherwise it is launched for a result with the slide-down
        // animation.
        if (PipActivity.isActive()) {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            playerLauncher.launch(intent)
            overridePendingTransition(R.anim.bh_screen_slide_in_down, R.anim.bh_screen_slide_stay)
        }
    }

    /**
     * This mapping and getTrackBannerByMenuItem share the same four item ids. The profile item
     * pairs with the OpenAccount banner.
     */
    private fun getRouteByMenuItem(menuItem: MenuItem): Any? {
        return when (menuItem.itemId) {
            R.id.bh_navigation_home -> MainNavRoutes.Home
            R.id.bh_navigation_search -> MainNavRoutes.Search
            R.id.bh_navigation_radio -> MainNavRoutes.Radio
            R.id.bh_navigation_profile -> MainNavRoutes.Profile
            else -> null
        }
    }

    private fun getTrackBannerByMenuItem(menuItem: MenuItem): TrackEventBanner? {
        return when (menuItem.itemId) {
            R.id.bh_navigation_home -> TrackEventBanner.OpenHome
            R.id.bh_navigation_search -> TrackEventBanner.OpenSearch
            R.id.bh_navigation_radio -> TrackEventBanner.OpenRadio
            R.id.bh_navigation_profile -> TrackEventBanner.OpenAccount
            else -> null
        }
    }

    private fun handleIntent(intent: Intent?, isInitial: Boolean) {
        if (intent == null) return

        // Launch event can come with the Intent
        if (intent.hasExtra("LAUNCH_EVENT")) {
            // A null extra, or one not handled, falls through to the URI and Singular checks.
            val event = intent.getSerializableExtra("LAUNCH_EVENT") as LaunchEvent?
            if (handleLaunchEvent(event)) return
        }

        // The Intent may carry an app link, need to parse its data
        intent.data?.let { uri ->
            val event = LaunchEventParser.parseIntentUri(uri)
            if (handleLaunchEvent(event)) return
        }

        // The base Intent is passed to Singular to retrieve link data
        // and determine what to do
        intent.getParcelableExtra<Intent>(EXTRA_BASE_INTENT)?.let {
            // A null result is dropped. A callback that arrives after the activity is destroyed is
            // stopped by handleLaunchEvent's isDestroyed check.
            SingularTracker.initialize(this, it) { result: SingularLinkResult? ->
                if (result != null) {
                    handleLaunchEvent(LaunchEventParser.parseSingularLink(result.deepLink))
                }
            }
        }
    }

    private fun handleLaunchEvent(event: LaunchEvent?): Boolean {
        // Returns true only when the event was handed to the repository. A null event or a
        // destroyed activity returns false, so the caller tries the next source.
        if (event != null && !isDestroyed) {
            appRepository.handleLaunchEvent(this, event)
            return true
        }
        return false
    }
}
