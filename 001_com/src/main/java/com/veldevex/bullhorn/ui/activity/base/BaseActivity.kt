/*
 * Shared base for screens that declare a config and a rootFragment. onCreate inflates one common
 * layout, draws the window edge to edge, and either sets up the toolbar with inset padding or
 * hides it. It then opens the root fragment only on a fresh launch and shows or hides the bottom
 * player. onStart applies the configured orientation each time the screen becomes visible.
 */
package com.veldevex.bullhorn.ui.activity.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.utils.open
import com.veldevex.bullhorn.ui.utils.setBothOrientation
import com.veldevex.bullhorn.ui.utils.setLandscapeOrientation
import com.veldevex.bullhorn.ui.utils.setPortraitOrientation
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import kotlinx.android.synthetic.main.activity_bullhorn.*

abstract class BaseActivity : AppCompatActivity() {

    abstract val rootFragment: BaseFragment
    abstract val config: ActivityConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bullhorn)

        setupWindow()
        if (config.showHeader) {
            setupToolbar()
            // Inset padding is installed only with a header, so screens without one get no padding
            // from this class.
            setupInsets()
        } else {
            hideToolbar()
        }

        // On recreation the rootFragment is skipped and never built, and what is shown comes from
        // the saved state.
        if (savedInstanceState == null) {
            rootFragment.open(this, persistState = false)
        }

        bottom_player.setVisibleElseGone(config.showPlayerView)
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start, not once, so it is restored each time the screen returns.
        setOrientation(config.orientation)
    }

    fun setOrientation(orientation: ActivityConfig.Orientation) {
        when(orientation) {
            ActivityConfig.Orientation.Portrait -> setPortraitOrientation()
            ActivityConfig.Orientation.Landscape -> setLandscapeOrientation()
            ActivityConfig.Orientation.Both -> setBothOrientation()
            else -> {}
        }
    }

    private fun setupWindow() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
        // Content then draws behind the status and navigation bars, which is why setupInsets pads
        // the app bar and the root.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, content may extend into the display cutout along the short
            // edges.
            window?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The resource title is used when present, otherwise the plain title; if both are null the
        // text is null.
        toolbar_title.text = config.titleResId?.let {
            getString(it) ?: config.title
        } ?: config.title

        // The up arrow closes this activity rather than navigating elsewhere.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun hideToolbar() {
        supportActionBar?.hide()
        appbar.setGone()
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(activity_root) { _, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val isKeyboardVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
            val imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            var bottomInset = systemBarsInsets.bottom
            // Example: with nav bar bottom 48 and IME bottom 800, a visible keyboard with resizing
            // on gives 48 + 800 − 48 = 800, so the padding equals the keyboard height; otherwise
            // it stays 48.
            if (config.resizeWhenKeyboardShowed && isKeyboardVisible) {
                bottomInset += imeHeight - systemBarsInsets.bottom
            }
            appbar?.setPadding(0, systemBarsInsets.top, 0, 0)
            activity_root.setPadding(0, 0, 0, bottomInset)
            // Returning CONSUMED stops these insets from reaching child views, so they must not
            // pad themselves again.
            WindowInsetsCompat.CONSUMED
        }
    }
}
