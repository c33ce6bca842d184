/*
 * Extension helpers that change an activity's window: drawing edge to edge under transparent
 * system bars and the display cutout, the status bar color and icon appearance, and the requested
 * screen orientation. Each call changes the window at once, and isFullscreen reports the cutout
 * mode that Window.setFullscreen sets.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

fun AppCompatActivity.setFullscreen() {
    window.setFullscreen()
}

fun Window.setTransparentBackground() {
    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

/**
 * True only on API 28 and up when the cutout mode is short edges, as Window.setFullscreen sets it.
 * Below API 28 it is always false.
 */
fun Activity.isFullscreen() =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
        window.attributes?.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

fun Window.setFullscreen() {
    // Content then lays out behind the status and navigation bars, so callers must handle insets
    // themselves.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        attributes?.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
    navigationBarColor = Color.TRANSPARENT
    statusBarColor = Color.TRANSPARENT
}

fun Activity.changeStatusBarColor(color: Int) {
    window.statusBarColor = color
}

fun Activity.subscribeToLocation() {
}

fun Activity?.setCustomStatusBarColor(@ColorInt color: Int) {
    // A null activity makes this a no-op. The flag lets the window draw the system bar
    // backgrounds, which statusBarColor needs before it can show.
    this ?: return
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
}

@ColorInt
fun Activity?.getCustomStatusBarColor(): Int {
    // Returns 0 for a null activity. Otherwise it also adds the system bar background flag before
    // reading the color, so even a read changes window state.
    this ?: return 0

    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    return window.statusBarColor
}

fun Activity.isLandscape(): Boolean {
    return this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Activity.setPortraitOrientation(){
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun Activity.setLandscapeOrientation(){
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

fun Activity.setBothOrientation(){
    // UNSPECIFIED hands orientation back to the system and undoes a portrait or landscape lock.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

fun Activity.setLightStatusBar() {
    // True asks for dark status bar icons on a light background. setDarkStatusBar and
    // updateStatusBarAppearance set the same property.
    WindowInsetsControllerCompat(window, window.decorView).apply {
        isAppearanceLightStatusBars = true
    }
}

fun Activity.setDarkStatusBar() {
    WindowInsetsControllerCompat(window, window.decorView).apply {
        isAppearanceLightStatusBars = false
    }
}

fun Activity.updateStatusBarAppearance(isLight: Boolean) {
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    windowInsetsController.isAppearanceLightStatusBars = isLight
}
