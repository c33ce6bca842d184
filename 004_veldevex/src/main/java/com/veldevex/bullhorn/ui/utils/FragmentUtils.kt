/*
 * Fragment helpers for building arguments, reading and setting the host window's soft input mode,
 * and checking orientation.
 */
package com.veldevex.bullhorn.ui.utils

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The builder runs only when the fragment has no arguments yet, and an existing bundle is kept
 * unchanged.
 */
inline fun <T : Fragment> T.args(builder: Bundle.() -> Unit): T {
    return apply {
        val bundle = arguments ?: Bundle().apply(builder)
        arguments = bundle
    }
}

fun Fragment.setSoftInputMode(softInputMode: Int) {
    activity?.window?.apply { setSoftInputMode(softInputMode) }
}

fun Fragment.getSoftInputMode(): Int {
    return activity?.window?.attributes?.softInputMode ?: 0
}

fun Fragment.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
