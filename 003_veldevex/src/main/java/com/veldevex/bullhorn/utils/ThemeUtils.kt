/*
 * Context extensions that resolve a theme attribute, following references, into a color, a
 * resource id, a drawable or a boolean. Every one of them first fills a TypedValue from the
 * current theme.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * Both 0 and -1 are treated as "no resource", so callers fall back to the raw data or to null.
 */
private fun TypedValue.getValidResourceId(): Int? = if (resourceId != -1 && resourceId != 0) resourceId else null

/**
 * If the attribute points to a color resource, that resource is loaded. If it holds a literal
 * color, or the lookup throws, the packed data value is returned. An unresolved attribute leaves
 * data at 0.
 */
fun Context.resolveColorAttribute(@AttrRes attributeId: Int) : Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attributeId, typedValue, true)
    return try {
        typedValue.getValidResourceId()?.let { resId ->
            ContextCompat.getColor(this, resId)
        } ?: typedValue.data
    } catch (e: Exception) { typedValue.data }
}

fun Context.resolveResourceAttribute(@AttrRes attributeId: Int) : Int? =
    try {
        val typedValue = TypedValue()
        theme.resolveAttribute(attributeId, typedValue, true)
        typedValue.getValidResourceId()
    } catch (e: Exception) { null }

fun Context.resolveDrawableAttribute(@AttrRes attributeId: Int) : Drawable? {
    return try {
        val typedValue = TypedValue()
        theme.resolveAttribute(attributeId, typedValue, true)
        typedValue.getValidResourceId()?.let { resId ->
            ContextCompat.getDrawable(this, resId)
        }
    } catch (e: Exception) { null }
}

/**
 * A nonzero data value means true. An attribute the theme does not define leaves data at 0, so it
 * reads as false.
 */
fun Context.resolveBooleanAttribute(@AttrRes attributeId: Int) : Boolean {
    val typedValue = TypedValue()
    theme.resolveAttribute(attributeId, typedValue, true)
    return typedValue.data != 0
}
