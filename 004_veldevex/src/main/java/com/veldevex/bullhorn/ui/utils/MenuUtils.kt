/*
 * Tints menu item icons with a colour taken from a theme attribute, which defaults to
 * R.attr.bhAppBarTitleColor. The inflation helpers inflate first and then tint, since the icons
 * exist only once the items are in the menu.
 */
package com.veldevex.bullhorn.ui.utils

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.iterator
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.resolveColorAttribute

fun MenuInflater.inflateWithColor(
    context: Context,
    menuResId: Int,
    menu: Menu?,
    colorAttributeId: Int = R.attr.bhAppBarTitleColor,
) {
    inflate(menuResId, menu)
    menu?.setIconsColor(context, colorAttributeId)
}

fun Toolbar.inflateMenuWithColor(
    menuResId: Int,
    colorAttributeId: Int = R.attr.bhAppBarTitleColor,
) {
    inflateMenu(menuResId)
    menu?.setIconsColor(context, colorAttributeId)
}

fun Menu.setIconsColor(context: Context, colorAttributeId: Int) {
    // Visits only the menu's top-level items, so icons inside submenus are left as they are.
    for (item in this) {
        item.setIconColor(context, colorAttributeId)
    }
}

fun MenuItem.setIconWithColor(
    context: Context,
    iconResId: Int,
    colorAttributeId: Int = R.attr.bhAppBarTitleColor,
) {
    setIcon(iconResId)
    setIconColor(context, colorAttributeId)
}

fun MenuItem.setIconColor(
    context: Context,
    colorAttributeId: Int,
) {
    // Items without an icon are skipped. The icon is wrapped so the tint can take effect, then set
    // back on the item.
    icon?.let { icon ->
        DrawableCompat
            .wrap(icon)
            .also {
                val color = context.resolveColorAttribute(colorAttributeId)
                DrawableCompat.setTint(it, color)
                setIcon(it)
            }
    }
}
