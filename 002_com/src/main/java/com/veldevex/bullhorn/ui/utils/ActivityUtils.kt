/*
 * Helpers for an activity's window: edge-to-edge fullscreen, status and navigation bar colors and
 * icon style, screen orientation, and hiding or showing the system bars. Most of them are
 * extension functions that change the window in place and return nothing. isFullscreen only
 * reports true after setFullscreen has run on Android P or later, because it reads the cutout mode
 * that setFullscreen sets. A NavController listener turns each destination label into a title by
 * filling its {argument} placeholders from the destination's arguments.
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
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import java.util.regex.Pattern

/**
 * Applies the Window version of setFullscreen to this activity's window.
 */
fun AppCompatActivity.setFullscreen() {
    val window = this.window
    window.setFullscreen()
}

/**
 * Clears the dim behind the window and gives it a transparent background, so only the window's own
 * views are drawn over what lies behind.
 */
@Suppress("DEPRECATION")
fun Window.setTransparentBackground() {
    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

/**
 * Reports whether the window draws into the short-edge display cutout; below Android P it always
 * returns false, even after setFullscreen.
 */
fun Activity.isFullscreen(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window?.attributes?.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    } else {
        false
    }
}

/**
 * Makes content draw behind the status and navigation bars and, on Android P and later, into the
 * short-edge cutout.
 */
fun Window.setFullscreen() {
    // With decor fitting turned off the system no longer pads content for the bars, so layouts
    // must apply the window insets themselves.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }

    // Transparent bars let the content drawn behind them show through.
    navigationBarColor = Color.TRANSPARENT
    statusBarColor = Color.TRANSPARENT
}

fun Activity.changeStatusBarColor(color: Int) {
    window.statusBarColor = color
}

fun Activity.subscribeToLocation() {
}

/**
 * Does nothing for a null activity. The flag is needed for the window to paint the status bar
 * background, so statusBarColor takes effect.
 */
fun Activity?.setCustomStatusBarColor(@ColorInt color: Int) {
    this ?: return
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    this.window.statusBarColor = color
}

@ColorInt
fun Activity?.getCustomStatusBarColor(): Int {
    // A null activity gives 0; a non-null one also gets the bar-background flag added, as a side
    // effect of this getter.
    this ?: return 0
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    return this.window.statusBarColor
}

/**
 * Reads the current configuration, so the result changes after a rotation.
 */
fun Activity.isLandscape(): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * The sensor variant allows both normal and upside-down portrait.
 */
fun Activity.setPortraitOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
}

fun Activity.setLandscapeOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
}

/**
 * The bars stay hidden until the user swipes from an edge; they then show briefly and hide again.
 */
fun Window.hideSystemBars() {
    val windowInsetsController = WindowInsetsControllerCompat(this, decorView)
    windowInsetsController.let { controller ->
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

fun Window.showSystemBars() {
    val windowInsetsController = WindowInsetsControllerCompat(this, decorView)
    windowInsetsController.let { controller ->
        controller.show(WindowInsetsCompat.Type.systemBars())
    }
}

/**
 * UNSPECIFIED lets the system choose the orientation, which undoes an earlier portrait or
 * landscape lock.
 */
fun Activity.setBothOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

fun Activity.setLightStatusBar() {
    // Get the insets controller for the window
    val windowInsetsController = WindowInsetsControllerCompat(this.window, this.window.decorView)

    // Set the status bar to show dark icons (use light status bar appearance)
    windowInsetsController.isAppearanceLightStatusBars = true
}

fun Activity.setDarkStatusBar() {
    // Get the insets controller for the window
    val windowInsetsController = WindowInsetsControllerCompat(this.window, this.window.decorView)

    // Set the status bar to show light icons (use dark status bar appearance)
    windowInsetsController.isAppearanceLightStatusBars = false
}

fun Activity.updateStatusBarAppearance(isLight: Boolean) {
    // Get the insets controller for the window
    val windowInsetsController = WindowInsetsControllerCompat(this.window, this.window.decorView)

    // Use a light status bar appearance (dark icons) when isLight is true
    windowInsetsController.isAppearanceLightStatusBars = isLight
}

/**
 * The listener runs on every destination change and gets the filled-in label, or null when there
 * is no label or a placeholder has no matching argument.
 */
fun NavController.addTitleChangeListener(listener: (String?) -> Unit) {
    addOnDestinationChangedListener { _: NavController, destination: NavDestination, arguments: Bundle? ->
        val resolvedTitle: String? = resolveNavigationTitle(destination.label, arguments)
        listener(resolvedTitle)
    }
}

/**
 * Example: label "Item {id}" with argument id = 42 gives "Item 42". "Item {id}" with no id
 * argument gives null.
 */
private fun resolveNavigationTitle(label: CharSequence?, arguments: Bundle?): String? {
    return label?.let { labelText ->
        val title = StringBuffer()
        // The reluctant .+? makes "{a} and {b}" match two placeholders, not one match running from
        // the first brace to the last.
        val fillInPattern = Pattern.compile("\\{(.+?)\\}")
        val matcher = fillInPattern.matcher(labelText)
        while (matcher.find()) {
            val argName = matcher.group(1)
            // Look up the argument name in the arguments bundle
            if (arguments != null && arguments.containsKey(argName)) {
                // Insert the argument value into the title
                matcher.appendReplacement(title, "")
                // A key that is present but holds null becomes the text "null".
                title.append(arguments[argName].toString())
            } else {
                // no argument, no title
                return null
            }
        }
        // Copies the text after the last placeholder. A label with no placeholders comes back
        // unchanged.
        matcher.appendTail(title)
        title.toString()
    } ?: run {
//  no label, no title :(
        null
    }
}
