/*
 * Reports whether an enabled spoken-feedback accessibility service has an id containing a fixed
 * package string. The Context overload looks up the AccessibilityManager and hands it to the
 * manager overload.
 */
package com.veldevex.bullhorn.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    
    fun isTalkBackEnabled(context: Context): Boolean {
        val accessibility = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
                as AccessibilityManager
        return isTalkBackEnabled(accessibility)
    }
    
    fun isTalkBackEnabled(accessibilityManager: AccessibilityManager): Boolean {
        return accessibilityManager.getEnabledAccessibilityServiceList(
            AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            .any {
                // This is a substring match, so any enabled spoken-feedback service whose id
                // includes this string counts.
                it.id.contains("com.google.android.marvin.talkback")
            }
    }
}
