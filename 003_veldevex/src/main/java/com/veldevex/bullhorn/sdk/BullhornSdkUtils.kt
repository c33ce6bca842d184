/*
 * Exposes the internal status bar, theme attribute and menu tinting helpers to host apps as one
 * public object. The object holds no state, so the methods can be called in any order, and each
 * result comes straight from the internal helper.
 */
package com.veldevex.bullhorn.sdk

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import com.veldevex.bullhorn.ui.utils.inflateWithColor
import com.veldevex.bullhorn.ui.utils.setDarkStatusBar
import com.veldevex.bullhorn.ui.utils.setLightStatusBar
import com.veldevex.bullhorn.ui.utils.updateStatusBarAppearance
import com.veldevex.bullhorn.utils.resolveBooleanAttribute
import com.veldevex.bullhorn.utils.resolveColorAttribute

/**
 * Each method forwards its arguments unchanged to a helper in com.veldevex.bullhorn.ui.utils or
 * com.veldevex.bullhorn.utils.
 */
object BullhornSdkUtils {

    fun setLightStatusBar(activity: Activity) {
        activity.setLightStatusBar()
    }

    fun setDarkStatusBar(activity: Activity) {
        activity.setDarkStatusBar()
    }

    /**
     * Lets the caller choose light or dark at runtime, unlike the two fixed setters above.
     */
    fun updateStatusBarAppearance(activity: Activity, isLight: Boolean) {
        activity.updateStatusBarAppearance(isLight)
    }

    /**
     * attributeId is looked up through the given context, so the answer depends on which context
     * is passed.
     */
    fun resolveBooleanAttribute(context: Context, attributeId: Int): Boolean {
        return context.resolveBooleanAttribute(attributeId)
    }

    /**
     * Returns the resolved color as a packed Int, as the internal helper produces it.
     */
    fun resolveColorAttribute(context: Context, attributeId: Int): Int {
        return context.resolveColorAttribute(attributeId)
    }

    /**
     * The argument order differs from the helper's: the inflater comes second here but becomes the
     * receiver of the call.
     */
    fun inflateMenuWithColor(
        context: Context,
        inflater: MenuInflater,
        menuResId: Int,
        menu: Menu?,
        colorAttributeId: Int
    ) {
        // The internal helper is an extension of the inflater; menu may be null.
        inflater.inflateWithColor(context, menuResId, menu, colorAttributeId)
    }
}
