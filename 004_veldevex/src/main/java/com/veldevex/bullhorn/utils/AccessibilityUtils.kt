/*
 * Helpers for accessibility: detecting a spoken-feedback service, marking a view as a heading and
 * sending a focus event. The Context overload fetches the AccessibilityManager and passes it to
 * the manager overload, whose answer rests only on the list of enabled spoken-feedback services.
 */
package com.veldevex.bullhorn.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.ViewCompat

object AccessibilityUtils {

    fun isTalkBackEnabled(context: Context): Boolean {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return isTalkBackEnabled(accessibilityManager)
    }

    fun isTalkBackEnabled(accessibilityManager: AccessibilityManager): Boolean {
        accessibilityManager.isEnabled
        accessibilityManager.isTouchExplorationEnabled

        // FEEDBACK_SPOKEN keeps only enabled services that give spoken feedback, so any such
        // screen reader counts, not just TalkBack; an empty list yields false.
        val enabledServiceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)

        return enabledServiceList.isNotEmpty()
    }

    fun setHeading(view: View, isHeading: Boolean) {
        // ViewCompat applies the heading flag on older API levels as well.
        ViewCompat.setAccessibilityHeading(view, isHeading)
    }

    fun sendFocusEvent(view: View) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    private const val GOOGLE_TALKBACK = "com.google.android.marvin.talkback"
    private const val SAMSUNG_TALKBACK = "com.samsung.android.app.talkback"
}
