/*
 * Fragment navigation helpers over the activity's support fragment manager, plus soft input mode
 * and orientation accessors. open replaces the fragment in a container and uses one tag as both
 * the fragment tag and the back stack name, so returnTo can find it later and pop back to it. A
 * null activity or manager turns the helpers into no-ops.
 */
package com.veldevex.bullhorn.ui.utils

import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment

/** Sets arguments built by [builder] only if no arguments are set yet */
fun <T: Fragment> T.args(builder: Bundle.() -> Unit): T {
    // The builder never runs when arguments already exist, so a second args call keeps the first
    // bundle.
    arguments = (arguments ?: Bundle().apply(builder))
    return this
}

fun BaseFragment.open(
    fragmentManager: FragmentManager?,
    @IdRes containerId: Int,
    withBackStack: Boolean,
    withAnimation: Boolean,
    tag: String = javaClass.simpleName
) {
    fragmentManager?.commit {
        setReorderingAllowed(true)
        // withAnimation is not applied
        replace(containerId, this@open, tag)
        if (withBackStack) {
            addToBackStack(tag)
        }
    }
}

fun BaseFragment.open(
    activity: FragmentActivity?,
    @IdRes containerId: Int = R.id.main_content,
    withBackStack: Boolean = true,
    withAnimation: Boolean = true,
    tag: String = javaClass.simpleName
) {
    open(
        fragmentManager = activity?.supportFragmentManager,
        containerId = containerId,
        withBackStack = withBackStack,
        withAnimation = withAnimation,
        tag = tag
    )
}

fun Fragment.goBack() {
    activity?.supportFragmentManager?.popBackStack()
}

fun Fragment.returnTo(tag: String) {
    val fragmentManager = activity?.supportFragmentManager ?: return
    val foundFragment = fragmentManager.findFragmentByTag(tag)
    // popBackStack(tag, 0) pops the entries above the one named tag and keeps that entry. If no
    // fragment has that tag, only the top entry is popped.
    if(foundFragment == null)
        fragmentManager.popBackStack()
    else
        fragmentManager.popBackStack(tag, 0)
}

fun Fragment.setSoftInputMode(softInputMode: Int) {
    activity?.window?.setSoftInputMode(softInputMode)
}

fun Fragment.getSoftInputMode(): Int {
    // Returns 0 when the fragment has no activity or the window is missing.
    return activity?.window?.attributes?.softInputMode ?: 0
}

fun Fragment.isLandscape(): Boolean {
    return this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
