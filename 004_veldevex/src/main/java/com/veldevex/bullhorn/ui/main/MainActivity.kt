/*
 * Hosts the main screen: it builds the navigation graph, the bottom bar and a mini player widget,
 * and sends incoming launch data to the app repository. start() launches this activity and stores
 * the caller's intent as an extra. handleIntent then tries, in order, a serialized LAUNCH_EVENT
 * extra, the intent's data URI, and finally the stored base intent through SingularTracker. Routes
 * returned from PlayerActivity or from the connection-lost bottom sheet are passed to navigate. On
 * each destination change, the player and bottom bar are shown or hidden from screenParams and the
 * checked tab is kept in sync.
 */
package com.veldevex.bullhorn.ui.main

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.view.size
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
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
import com.veldevex.bullhorn.ui.player.widget.PlayerWidget
import com.veldevex.bullhorn.ui.utils.matchDestination
import com.veldevex.bullhorn.ui.utils.navigateToTab
import com.veldevex.bullhorn.utils.SingularTracker

class MainActivity : BaseActivity() {
    companion object {
        private const val EXTRA_BASE_INTENT = "BASE_INTENT"

        /**
         * A non-null caller intent is copied with its data, extras and flags, then redirected to
         * this component. If the intent is null or carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, a
         * bare intent is used instead.
         */
        fun start(context: Context, intent: Intent?) {
            val launchIntent =
                if (intent != null && intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0) {
                    val newIntent = Intent(intent)
                    newIntent.component =
                        ComponentName(context, MainActivity::class.java)
                    newIntent
                } else {
                    Intent(context, MainActivity::class.java)
                }

            // The original intent, even when null, is attached in both cases; handleIntent reads
            // it only after the other sources have failed.
            launchIntent.putExtra(EXTRA_BASE_INTENT, intent)
            context.startActivity(launchIntent)

            // Only an Activity can override its transition; zero resource ids mean no animation.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    private lateinit var binding: BhActivityMainBinding
    /**
     * Looked up from ServiceLocator on every access rather than cached.
     */
    private val appRepository: AppRepository
        get() = ServiceLocator.appRepository

    private val playerWidgetCallback = object : PlayerWidget.Callback {
        override fun onWidgetClick() {
            openPlayer()
        }
    }

    override fun inflateLayoutView(): View {
        binding = BhActivityMainBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Registered as a field initializer so it exists before the activity starts. A RESULT_OK reply
     * that carries a BaseRoute under "route" is navigated to; any other reply is ignored.
     */
    private val playerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val route = data?.getParcelableExtra<BaseRoute>("route")
                if (route != null) {
                    navigate(route)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handles the intent that created the activity; later intents arrive through onNewIntent.
        handleIntent(intent, true)

        binding.mainPlayerView.setup(playerWidgetCallback)

        PermissionsController.requestLaunchPermissions(this)

        // The bottom sheet reports under this key. A true RESULT_OPEN_DOWNLOADS opens Downloads,
        // and a missing flag reads as false.
        setFragmentResultListener("ConnectionLostBottomSheet_requestKey") { _, bundle ->
            val action = bundle.getBoolean("RESULT_OPEN_DOWNLOADS")
            if (action) {
                navigate(MainRoutes.Downloads())
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that onCreate registered under the same key.
        clearFragmentResultListener("ConnectionLostBottomSheet_requestKey")
    }

    override fun setupNavController(navController: NavController) {
        // The graph starts at MainNavRoutes.Home, and mainNavigation adds the destinations before
        // build.
        val navGraphBuilder = NavGraphBuilder(
            navController.navigatorProvider,
            MainNavRoutes.Home,
            null,
            emptyMap()
        )

        navGraphBuilder.mainNavigation()

        navController.setGraph(navGraphBuilder.build())

        val bottomNavView = binding.bottomNavView
        val playerView = binding.mainPlayerView

        bottomNavView.setupWithNavController(navController)
        // Replaces the selection listener installed by setupWithNavController, so each tap goes
        // through getRouteByMenuItem, tracking and navigateToTab.
        bottomNavView.setOnItemSelectedListener { item ->
            val destinationRoute = getRouteByMenuItem(item)
            // Menu ids without a route return false and are not selected. Otherwise the result of
            // navigateToTab decides the selection.
            return@setOnItemSelectedListener if (destinationRoute != null) {
                val navBannerEvent = getTrackBannerByMenuItem(item)
                if (navBannerEvent != null) {
                    Tracker.trackUIEvent(
                        TrackEventCategory.Interactive,
                        navBannerEvent
                    )
                }
                navController.navigateToTab(destinationRoute)
            } else {
                false
            }
        }

        navController.addOnDestinationChangedListener { _, destination, arguments ->
            val screenParams = arguments?.getParcelable<MainScreenParams>("screenParams")
            // A destination without screenParams shows both the player and the bottom bar.
            playerView.isVisible = screenParams?.showPlayer ?: true
            bottomNavView.isVisible = screenParams?.showBottomBar ?: true

            // Navigation items selection update
            val bottomNav = bottomNavView.menu
            // Marks each tab whose route matches the new destination, so the highlight also
            // follows navigation that did not come from a tap.
            for (index in 0 until bottomNav.size) {
                val item = bottomNav.getItem(index)
                val route = getRouteByMenuItem(item)
                if (route != null && destination.matchDestination(route)) {
                    item.isChecked = true
                }
            }
        }
    }

    fun openPlayer() {
        val intent = Intent(this, PlayerActivity::class.java)
        // The player's result comes back through playerLauncher above.
        playerLauncher.launch(intent)
        overridePendingTransition(R.anim.bh_screen_slide_in_down, R.anim.bh_screen_slide_stay)
    }

    /**
     * Maps the same four menu ids as getTrackBannerByMenuItem; unknown ids give null.
     */
    private fun getRouteByMenuItem(item: MenuItem): Any? {
        return when (item.itemId) {
            R.id.bh_navigation_home -> MainNavRoutes.Home
            R.id.bh_navigation_search -> MainNavRoutes.Search
            R.id.bh_navigation_radio -> MainNavRoutes.Radio
            R.id.bh_navigation_profile -> MainNavRoutes.Profile
            else -> null
        }
    }

    private fun getTrackBannerByMenuItem(item: MenuItem): TrackEventBanner? {
        return when (item.itemId) {
            R.id.bh_navigation_home -> TrackEventBanner.OpenHome
            R.id.bh_navigation_search -> TrackEventBanner.OpenSearch
            R.id.bh_navigation_radio -> TrackEventBanner.OpenRadio
            R.id.bh_navigation_profile -> TrackEventBanner.OpenAccount
            else -> null
        }
    }

    /**
     * The sources are tried in priority order, and the first event that handleLaunchEvent accepts
     * ends the search. A missing or unparseable event falls through to the next source.
     */
    private fun handleIntent(intent: Intent?, isInitial: Boolean) {
        if (intent == null) {
            return
        }

        if (intent.hasExtra("LAUNCH_EVENT")) {
            val launchEvent =
                intent.getSerializableExtra("LAUNCH_EVENT") as LaunchEvent?
            if (handleLaunchEvent(launchEvent)) {
                return
            }
        }

        if (intent.data != null) {
            val uriIntent = intent.data as Uri
            val event = LaunchEventParser.parseIntentUri(uriIntent)
            if (handleLaunchEvent(event)) {
                return
            }
        }

        val baseIntent = intent.getParcelableExtra<Intent>(EXTRA_BASE_INTENT)
        if (baseIntent != null) {
            // Events from this callback also pass through handleLaunchEvent, which ignores them
            // once the activity is destroyed. A null linkParams does nothing.
            SingularTracker.initialize(this, baseIntent) { linkParams ->
                if (linkParams != null) {
                    handleLaunchEvent(LaunchEventParser.parseSingularLink(linkParams.deepLink))
                }
            }
        }
    }

    /**
     * Returns true once the event has been handed to AppRepository, which marks it as consumed. A
     * null event or a destroyed activity returns false, so the caller tries its next source.
     */
    private fun handleLaunchEvent(event: LaunchEvent?): Boolean {
        if (event == null || isDestroyed) {
            return false
        }

        appRepository.handleLaunchEvent(this, event)
        return true
    }
}
