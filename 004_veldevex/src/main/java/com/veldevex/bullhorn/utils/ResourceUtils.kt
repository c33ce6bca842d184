/*
 * Helpers that build a solid-color rounded rectangle drawable and set it as a view's background,
 * plus a dimension lookup scaled by the result of fontScale().
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes

fun View.setRoundedBackground(
    @ColorInt color: Int,
    radius: Int
) {
    background = context.createRoundedDrawable(color, radius)
}

fun Context.getDimensionByFontScale(
    @DimenRes resId: Int
): Float {
    return resources.getDimension(resId) * this.fontScale()
}

fun Context.createRoundedDrawable(
    @ColorInt color: Int,
    radius: Int
): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        // The radius is used as raw pixels with no density conversion, so callers must pass a
        // pixel value.
        cornerRadius = radius.toFloat()
    }
}
