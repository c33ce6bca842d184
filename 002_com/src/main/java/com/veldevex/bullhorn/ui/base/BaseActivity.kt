/*
 * Sets up a shared activity base with a full-screen, edge-to-edge window and no title or action
 * bar. It inflates the subclass's layout and hands the navigation controller to the subclass, then
 * watches a view model for player failures. onCreate fixes the order: request the window feature,
 * call super, configure the window and status bar, set the content view, set up navigation, and
 * observe state last. Shared helpers cover fragment results, orientation, a single progress
 * dialog, snackbar errors pinned to the top, animated navigation, and link opening with
 * confirmation dialogs for external and YouTube links.
 */
package com.veldevex.bullhorn.ui.base

import android.app.AlertDialog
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
import com.veldevex.bullhorn.ui.model.ExternalWebLink
import com.veldevex.bullhorn.ui.model.InternalWebLink
import com.veldevex.bullhorn.ui.model.Link
import com.veldevex.bullhorn.ui.model.ScreenOrientation
import com.veldevex.bullhorn.ui.model.YoutubeLink
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils
import com.veldevex.bullhorn.ui.utils.setBothOrientation
import com.veldevex.bullhorn.ui.utils.setLandscapeOrientation
import com.veldevex.bullhorn.ui.utils.setPortraitOrientation
import com.veldevex.bullhorn.ui.utils.updateStatusBarAppearance
import com.veldevex.bullhorn.utils.resolveBooleanAttribute
import com.google.android.material.snackbar.Snackbar

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Holds the currently shown progress dialog, or null when none is shown; showProgress keeps at
     * most one.
     */
    private var progressDialog: DialogFragment? = null
    private val viewModel: ActivityViewModel by viewModels(factoryProducer = { ActivityViewModel.Factory })
    /**
     * Last state the observer saw, kept so that an error fires only when the state changes into
     * failure.
     */
    private var uiState = ActivityViewState()

    abstract fun setupNavController(navController: NavController)

    abstract fun inflateLayoutView() : View

    /**
     * Looked up on every access, so it only works after setContentView has placed the nav host
     * fragment; findNavController throws when no such view exists.
     */
    val navController: NavController get() = findNavController(R.id.nav_host_fragment)

    /**
     * Computed once, on the first showError; falls back to 0 pixels when the theme has no
     * actionBarSize.
     */
    private val actionBarHeight: Int by lazy {
        val typedValue = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else
            0
    }

    private val toastMargin: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.bh_toast_top_margin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, because window features must be requested before any
        // content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setupWindow()
        setupStatusBar()
        supportActionBar?.hide()
        setContentView(inflateLayoutView())
        // Runs after setContentView because navController needs the inflated nav host.
        setupNavController(navController)
        observeUiState()
    }

    private fun observeUiState() {
        viewModel.uiState.observe(this) { newState ->
            val oldState = uiState
            // Reacts only to a false-to-true change; the states false, true, true show one toast,
            // and a later false then true shows another.
            if (!oldState.isPlayerFailed && newState.isPlayerFailed) {
                showPlayerError()
            }
            uiState = newState
        }
    }

    private fun showPlayerError() {
        val reason = getString(R.string.bh_error_internet)
        // The internet error text is formatted into the player error message as its reason.
        val errorMessage = getString(R.string.bh_error_player, reason)
        ToastUtils.showMessage(this, errorMessage)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to default handling when the navigation graph has nothing to pop.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    protected open fun setupStatusBar() {
        val lightStatusBar = resolveBooleanAttribute(R.attr.bhLightStatusBar)
        this.updateStatusBarAppearance(lightStatusBar)
    }

    protected fun setFragmentResultListener(requestKey: String, listener: FragmentResultListener) {
        // Bound to this activity's lifecycle, so results arrive only while it is started, and the
        // listener is removed on destroy.
        supportFragmentManager.setFragmentResultListener(requestKey, this, listener)
    }

    protected fun clearFragmentResultListener(requestKey: String) {
        supportFragmentManager.clearFragmentResultListener(requestKey)
    }

    fun setFragmentResult(requestKey: String, result: Bundle) {
        supportFragmentManager.setFragmentResult(requestKey, result)
    }

    fun setOrientation(orientation: ScreenOrientation) {
        when(orientation) {
            ScreenOrientation.Landscape -> setLandscapeOrientation()
            ScreenOrientation.Portrait -> setPortraitOrientation()
            ScreenOrientation.Both -> setBothOrientation()
        }
    }

    private fun setupWindow() {
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        // Content is drawn behind the system bars, so layouts must apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Display cutout modes exist only from API 28; older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes?.run {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
    }

    fun showProgress(show: Boolean) {
        if (show) {
            // Repeated show(true) calls do not stack dialogs, and show(false) with nothing shown
            // just leaves the field null.
            if (progressDialog == null) {
                val fragment = ProgressDialogFragment()
                fragment.show(supportFragmentManager, "ProgressDialogFragment")
                progressDialog = fragment
            }
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    fun showError(msg: String) {
        val snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
        val view = snackbar.view
        (view.layoutParams as FrameLayout.LayoutParams).run {
            gravity = Gravity.TOP
            topMargin = actionBarHeight + toastMargin
            view.layoutParams = this
        }
        snackbar.show()
    }

    fun <T : Any> navigate(route: T) {
        navigate(navController, route)
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    /**
     * Every navigation uses the same slides: forward moves in from the right, and popping reverses
     * it.
     */
    fun <T: Any> navigate(navController: NavController, route: T) {
        val options = NavOptions.Builder()
            .setEnterAnim(R.anim.bh_screen_slide_in_right)
            .setExitAnim(R.anim.bh_screen_slide_half_out_left)
            .setPopEnterAnim(R.anim.bh_screen_slide_half_in_left)
            .setPopExitAnim(R.anim.bh_screen_slide_out_right)
            .build()
        navController.navigate(route, options)
    }

    /**
     * Internal links open at once; external web and YouTube links first ask for confirmation, and
     * Cancel only closes the dialog.
     */
    fun openLink(link: Link) {
        when(link) {
            is InternalWebLink -> {
                ShareUtils.openWebLink(this, link.url)
            }
            is ExternalWebLink -> {
                AlertDialog.Builder(this, R.style.BHDialog)
                    .setTitle(R.string.bh_dlg_external_link_title)
                    .setMessage(R.string.bh_dlg_external_link_message_web)
                    .setPositiveButton(R.string.bh_dlg_btn_continue) { _, _ ->
                        ShareUtils.openWebLink(this, link.url)
                    }
                    .setNegativeButton(R.string.bh_dlg_btn_cancel) { _, _ ->
                    }
                    .show()
            }
            is YoutubeLink -> {
                AlertDialog.Builder(this, R.style.BHDialog)
                    .setTitle(R.string.bh_dlg_external_link_title)
                    .setMessage(R.string.bh_dlg_external_link_message_youtube)
                    .setPositiveButton(R.string.bh_dlg_btn_continue) { _, _ ->
                        ShareUtils.openWebLink(this, link.url)
                    }
                    .setNegativeButton(R.string.bh_dlg_btn_cancel) { _, _ ->
                    }
                    .show()
            }
        }
    }
}
