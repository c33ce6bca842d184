package com.veldevex.bullhorn.sdk

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuInflater

/**
 * Each method forwards its arguments unchanged to a helper in com.veldevex.bullhorn.ui.utils or
 * com.veldevex.bullhorn.utils.
 */
object BullhornSdkUtils {

    fun setLightStatusBar(activity: Activity) {
        com.veldevex.bullhorn.ui.utils.setLightStatusBar(activity)
    }

    fun setDarkStatusBar(activity: Activity) {
        com.veldevex.bullhorn.ui.utils.setDarkStatusBar(activity)
    }

    fun updateStatusBarAppearance(activity: Activity, isLight: Boolean) {
        com.veldevex.bullhorn.ui.utils.updateStatusBarAppearance(activity, isLight)
    }

    fun resolveBooleanAttribute(context: Context, attributeId: Int): Boolean {
        return com.veldevex.bullhorn.utils.resolveBooleanAttribute(context, attributeId)
    }

    fun resolveColorAttribute(context: Context, attributeId: Int): Int {
        return com.veldevex.bullhorn.utils.resolveColorAttribute(context, attributeId)
    }

    fun inflateMenuWithColor(
        context: Context,
        inflater: MenuInflater,
        menuResId: Int,
        menu: Menu?,
        colorAttributeId: Int
    ) {
        // The internal helper takes inflater before context, so the order is swapped here; menu
        // may be null.
        com.veldevex.bullhorn.ui.utils.inflateWithColor(inflater, context, menuResId, menu, colorAttributeId)
    }
}
