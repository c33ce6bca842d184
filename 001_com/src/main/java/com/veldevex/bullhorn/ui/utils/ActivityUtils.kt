/*
 * Extension helpers that set an Activity's status bar colour and lock or release its screen
 * orientation.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.WindowManager
import androidx.annotation.ColorInt

fun Activity.changeStatusBarColor(color: Int) {
    window.statusBarColor = color
}

fun Activity.subscribeToLocation() {
}

/**
 * Does nothing for a null activity. The flag is added first because the status bar colour only
 * shows when the window draws the system bar background.
 */
fun Activity?.setCustomStatusBarColor(@ColorInt color: Int) {
    if (this == null) {
        return
    }

    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    this.window.statusBarColor = color;
}

/**
 * Returns 0 for a null activity. Reading the colour also adds the draw flag, so this call changes
 * the window.
 */
@ColorInt
fun Activity?.getCustomStatusBarColor(): Int {
    if (this == null) {
        return 0
    }

    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    return this.window.statusBarColor
}

fun Activity.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Activity.setPortraitOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun Activity.setLandscapeOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

/**
 * UNSPECIFIED gives the choice back to the system, which undoes either lock above.
 */
fun Activity.setBothOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
