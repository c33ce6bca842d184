/*
 * Extension helpers for fragments. They attach arguments once through a Bundle builder, read or
 * set the soft-input mode of the host activity's window, and check the current screen orientation.
 */
package com.veldevex.bullhorn.ui.utils

import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment

// The builder only runs when the fragment has no arguments yet.
inline fun <reified T : Fragment> T.args(builder: Bundle.() -> Unit): T {
    this.arguments = this.arguments ?: Bundle().apply(builder)
    return this
}

/**
 * With no attached activity or window, reading returns SOFT_INPUT_STATE_UNSPECIFIED and setting
 * does nothing.
 */
var Fragment.softInputMode: Int
    get() = activity?.window?.attributes?.softInputMode ?: WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
    set(value) {
        activity?.window?.let {
            it.setSoftInputMode(value)
        }
    }

fun Fragment.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Fragment.isPortrait(): Boolean {
    return !isLandscape()
}
