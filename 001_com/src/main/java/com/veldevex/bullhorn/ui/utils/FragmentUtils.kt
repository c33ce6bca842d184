package com.veldevex.bullhorn.ui.utils

import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment

/*
Fragment utils
 */

/** Set fragment's arguments, building new ones only if it has none */
inline fun <T : Fragment> T.args(builder: Bundle.() -> Unit): T = apply {
    // Existing arguments are kept as they are, so calling args twice never runs the second
    // builder.
    arguments = arguments ?: Bundle().apply(
        builder
    )
}

/** Open fragment */
fun BaseFragment.open(
    fragmentManager: FragmentManager?,
    @IdRes containerId: Int,
    withBackStack: Boolean,
    withAnimation: Boolean,
    tag: String = this::class.java.simpleName
) {
    // A null manager means nothing is opened; withAnimation is accepted but not used here.
    fragmentManager?.run {
        beginTransaction()
            .apply {
                setReorderingAllowed(true)
                // Replace removes whatever fragment is in the container, and the tag lets returnTo
                // find this fragment later.
                replace(containerId, this@open, tag)
                // The same tag names the back stack entry, which is what popBackStack(tag, 0)
                // looks for.
                if (withBackStack) addToBackStack(tag)
            }.commit()
    }
}

/** Open fragment */
fun BaseFragment.open(
    activity: FragmentActivity?,
    @IdRes containerId: Int = R.id.main_content,
    withBackStack: Boolean = true,
    withAnimation: Boolean = true,
    tag: String = this::class.java.simpleName
) {
    // Defaults open into the main content container with back stack, tagged by the class simple
    // name.
    open(activity?.supportFragmentManager, containerId, withBackStack, withAnimation, tag)
}

/** Go back from fragment */
fun Fragment.goBack() {
    activity?.supportFragmentManager?.popBackStack()
}

/** Go back to inner tag */
fun Fragment.returnTo(tag: String) {
    activity?.supportFragmentManager?.run {
        // Without a fragment of that tag, popping by name would find no entry, so one step back is
        // taken instead.
        if (findFragmentByTag(tag) == null) {
            // not here. Let's simple go back
            popBackStack()
        } else {
            // Flag 0 pops down to the named entry and keeps it on screen.
            popBackStack(tag, 0)
        }
    }
}

/** Soft input mode */
fun Fragment.setSoftInputMode(softInputMode: Int) {
    activity?.window?.setSoftInputMode(softInputMode)
}

/** Soft input mode */
fun Fragment.getSoftInputMode(): Int {
    // Returns 0 when the fragment has no activity or window.
    return activity?.window?.attributes?.softInputMode ?: 0
}

/** Is screen landscape */
fun Fragment.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
