/*
 * Extension helpers that set an activity's window edge to edge with transparent system bars,
 * change the status bar colour and icon appearance, and lock or free orientation. The navigation
 * title helpers at the end fill a destination label's placeholders from its arguments on each
 * destination change.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import java.util.regex.Pattern

fun AppCompatActivity.setFullscreen() {
    window.setFullscreen()
}

fun Window.setTransparentBackground() {
    this.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

/**
 * False below API 28. Otherwise true only while the cutout mode is short edges, which
 * Window.setFullscreen sets.
 */
fun Activity.isFullscreen(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        window.attributes?.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    else false
}

fun Window.setFullscreen() {
    // With decor fitting off, content lays out behind both system bars, so the transparent bar
    // colours set below let it show through.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    this.navigationBarColor = Color.TRANSPARENT
    this.statusBarColor = Color.TRANSPARENT
}

fun Activity.changeStatusBarColor(color: Int) {
    this.window.statusBarColor = color
}

fun Activity.subscribeToLocation() {
    // TODO: Add subscription to location
}

/**
 * A null activity is ignored. The system-bar-backgrounds flag is added first because the window
 * paints statusBarColor only while that flag is set.
 */
fun Activity?.setCustomStatusBarColor(@ColorInt color: Int) {
    if (this == null) return
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
}

@ColorInt
fun Activity?.getCustomStatusBarColor(): Int {
    if (this == null) return Color.TRANSPARENT
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    return window.statusBarColor
}

fun Activity.isLandscape(): Boolean {
    return this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Activity.setPortraitOrientation() {
    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun Activity.setLandscapeOrientation() {
    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

fun Activity.setBothOrientation() {
    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

fun Activity.setLightStatusBar() {
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    windowInsetsController.isAppearanceLightStatusBars = true
}

fun Activity.setDarkStatusBar() {
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    windowInsetsController.isAppearanceLightStatusBars = false
}

fun Activity.updateStatusBarAppearance(isLight: Boolean) {
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    windowInsetsController.isAppearanceLightStatusBars = isLight
}

/**
 * The listener gets the filled-in title on every destination change, or null when the label or a
 * named argument is missing.
 */
fun NavController.addTitleChangeListener(listener: (title: String?) -> Unit) {
    addOnDestinationChangedListener { _, destination, arguments ->
        listener.invoke(resolveNavigationTitle(destination.label, arguments))
    }
}

// Replaces "{argName}" placeholders in the label with argument values; null if an argument is missing
private fun resolveNavigationTitle(label: CharSequence?, arguments: Bundle?): String? {
    if (label != null) {
        val title = StringBuffer()
        // The non-greedy group makes "{a}{b}" give two matches, a and b, rather than one spanning
        // both.
        val fillInPattern = Pattern.compile("\\{(.+?)\\}")
        val matcher = fillInPattern.matcher(label)
        while (matcher.find()) {
            val argName = matcher.group(1)
            if (arguments == null || !arguments.containsKey(argName)) return null
            // The text before the placeholder is copied with an empty replacement and the value is
            // appended directly, so a "$" or "\" in the value is not read as a group reference.
            // Example: "Item {id}" with id = 42 gives "Item " then "42".
            matcher.appendReplacement(title, "")
            title.append(arguments[argName].toString())
        }

        matcher.appendTail(title)
        return title.toString()
    }
    return null
}
