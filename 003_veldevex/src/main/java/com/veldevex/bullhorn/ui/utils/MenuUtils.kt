/*
 * Tints menu icons with a color resolved from a theme attribute; the inflate and bulk paths walk
 * the items, and every path ends in setIconColor, which wraps and tints one icon.
 */
package com.veldevex.bullhorn.ui.utils

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.iterator
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.resolveColorAttribute

fun MenuInflater.inflateWithColor(
    context: Context,
    menuResId: Int,
    menu: Menu?,
    @AttrRes colorAttributeId: Int = R.attr.bhAppBarTitleColor
) {

    // Items must exist before tinting so the loop below can reach them.
    inflate(menuResId, menu)

    // Colorize menu items.
    menu?.setIconsColor(
        context = context,
        colorAttributeId = colorAttributeId
    )

}

fun Menu.setIconsColor(
    context: Context,
    @AttrRes colorAttributeId: Int
) {

    // Colorize menu items.
    for (item in this) {
        // Items without an icon are skipped by setIconColor, and submenu items are not visited by
        // this loop.
        item.setIconColor(
            context = context,
            colorAttributeId = colorAttributeId
        )
    }

}

fun MenuItem.setIconWithColor(
    context: Context,
    @DrawableRes iconResId: Int,
    @AttrRes colorAttributeId: Int = R.attr.bhAppBarTitleColor
) {

    // Colorize menu item icon.
    setIcon(iconResId)
    setIconColor(
        context = context,
        colorAttributeId = colorAttributeId
    )

}

fun MenuItem.setIconColor(
    context: Context,
    @AttrRes colorAttributeId: Int
) {

    icon?.apply {

        // Wrapping lets the tint work on older API levels; the wrapped drawable is set back as the
        // icon below so the tint shows.
        val wrapDrawable = DrawableCompat.wrap(this)

        DrawableCompat.setTint(
            wrapDrawable,
            context.resolveColorAttribute(
                colorAttributeId
            )
        )

        icon = wrapDrawable

    }

}
