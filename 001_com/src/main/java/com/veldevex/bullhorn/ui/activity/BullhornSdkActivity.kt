/*
 * Sets up an edge-to-edge window whose transparent status and navigation bars let content draw
 * underneath, applies the theme, and shows the splash fragment when the activity is first created.
 */
package com.veldevex.bullhorn.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.splash.SplashFragment
import com.veldevex.bullhorn.ui.utils.replace

internal class BullhornSdkActivity : AppCompatActivity(R.layout.activity_bullhorn) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the layout passed to the constructor is
        // inflated with this theme.
        setTheme(R.style.FoxActivity)
        supportActionBar?.hide()

        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The cutout mode field exists only from API 28; short-edges mode lets content extend into
        // the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT

        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the current fragment, so adding the
        // splash again would stack a duplicate.
        if (savedInstanceState == null) {
            SplashFragment.newInstance().replace(this)
        }
    }
}
