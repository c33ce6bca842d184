/*
 * Shared setup for the app's activities: onCreate makes the window edge-to-edge, hides the action
 * bar, inflates the subclass layout, passes the nav controller to the subclass and starts watching
 * the player state. A player failure is reported with a toast, and showError places a snackbar
 * below the action-bar height. Subclasses and callers also get helpers for fragment results,
 * orientation, a single progress dialog and animated navigation.
 */
package com.veldevex.bullhorn.ui.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.ScreenOrientation
import com.veldevex.bullhorn.ui.utils.ToastUtils
import com.veldevex.bullhorn.ui.utils.setBothOrientation
import com.veldevex.bullhorn.ui.utils.setLandscapeOrientation
import com.veldevex.bullhorn.ui.utils.setPortraitOrientation
import com.veldevex.bullhorn.ui.utils.updateStatusBarAppearance
import com.veldevex.bullhorn.utils.resolveBooleanAttribute
import com.google.android.material.snackbar.Snackbar

internal abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: DialogFragment? = null

    private val viewModel: ActivityViewModel by viewModels { ActivityViewModel.Factory }
    /**
     * Starts with isPlayerFailed set to true, so an update that is already failed on its first
     * delivery shows no error. Only a later change from false to true shows one.
     */
    private var uiState: ActivityViewState = ActivityViewState()

    /**
     * Resolved from the theme's actionBarSize on first use. For example, 56dp at density 3 gives
     * 168 px, and the value is 0 if the theme does not define the attribute.
     */
    private val actionBarHeight: Int by lazy {
        val tv = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            0
        }
    }

    private val toastMargin: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.bh_toast_top_margin)
    }

    abstract fun setupNavController(navController: NavController)
    abstract fun inflateLayoutView(): View

    /**
     * Looked up from the nav host view on every access, so it works only after setContentView has
     * added that view.
     */
    protected val navController: NavController
        get() = findNavController(R.id.nav_host_fragment)

    /**
     * The window feature is requested before super.onCreate and setContentView. setupNavController
     * must come after setContentView because the nav host is found in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setupWindow()
        setupStatusBar()
        supportActionBar?.hide()
        setContentView(inflateLayoutView())
        setupNavController(navController)
        observeUiState()
    }

    private fun observeUiState() {
        viewModel.uiState.observe(this) { viewState ->
            // Report the error only when the player switches into the failed state
            if (!uiState.isPlayerFailed && viewState.isPlayerFailed) {
                showPlayerError()
            }
            uiState = viewState
        }
    }

    private fun showPlayerError() {
        val errorMessage = getString(R.string.bh_error_player, getString(R.string.bh_error_internet))
        ToastUtils.showMessage(this, errorMessage)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * Runs after setupWindow in onCreate, so an override acts on a window that is already
     * edge-to-edge with transparent bars.
     */
    protected open fun setupStatusBar() {
        updateStatusBarAppearance(this, resolveBooleanAttribute(this, R.attr.bhLightStatusBar))
    }

    /**
     * The activity is the lifecycle owner, so results are delivered only while it is started, and
     * the listener is removed when it is destroyed.
     */
    protected fun setFragmentResultListener(requestKey: String, listener: FragmentResultListener) {
        supportFragmentManager.setFragmentResultListener(requestKey, this, listener)
    }

    protected fun clearFragmentResultListener(requestKey: String) {
        supportFragmentManager.clearFragmentResultListener(requestKey)
    }

    fun setFragmentResult(requestKey: String, result: Bundle) {
        supportFragmentManager.setFragmentResult(requestKey, result)
    }

    fun setOrientation(orientation: ScreenOrientation) {
        when (orientation) {
            ScreenOrientation.Both -> setBothOrientation(this)
            ScreenOrientation.Portrait -> setPortraitOrientation(this)
            ScreenOrientation.Landscape -> setLandscapeOrientation(this)
        }
    }

    /**
     * Lets content draw behind the status and navigation bars, and on Android P and later into the
     * display cutout along the short edges.
     */
    private fun setupWindow() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = false

        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Keeps at most one dialog. Calling show again while one is up does nothing, and hiding clears
     * the reference so the next show creates a new fragment.
     */
    fun showProgress(show: Boolean) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = ProgressDialogFragment().apply {
                    show(supportFragmentManager, "ProgressDialogFragment")
                }
            }
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    fun showError(msg: String) {
        val snackbar = Snackbar.make(
            this.findViewById(android.R.id.content), msg,
            Snackbar.LENGTH_SHORT
        )
        val layout = snackbar.view
        val params = layout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        // Places the snackbar at the top, below the action-bar height plus the toast margin; for
        // example, 168 + 48 gives 216 px.
        params.topMargin = actionBarHeight + toastMargin
        layout.layoutParams = params
        snackbar.show()
    }

    fun <T : Any> navigate(route: T) {
        navigate(navController, route)
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    /**
     * Every navigation uses the same enter, exit, pop-enter and pop-exit animations. This overload
     * lets callers pass a controller other than the activity's own.
     */
    fun <T : Any> navigate(navController: NavController, route: T) {
        navController.navigate(
            route,
            NavOptions.Builder()
                .setEnterAnim(R.anim.bh_screen_slide_in_right)
                .setExitAnim(R.anim.bh_screen_slide_half_out_left)
                .setPopEnterAnim(R.anim.bh_screen_slide_half_in_left)
                .setPopExitAnim(R.anim.bh_screen_slide_out_right)
                .build()
        )
    }
}
