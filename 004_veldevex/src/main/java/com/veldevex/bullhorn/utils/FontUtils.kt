package com.veldevex.bullhorn.utils

import android.content.Context
import androidx.annotation.DimenRes
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

private const val defaultFontScale = 1f
private const val extraLargeFontScale = 1.4f

/**
 * Returns the font scale factor of the current configuration.
 */
fun Context.fontScale(): Float = resources.configuration.fontScale

/**
 * Returns if the font scale is at least the extra-large scale.
 */
fun Context.isFontScaleExtraLarge(): Boolean = resources.configuration.fontScale >= extraLargeFontScale

/**
 * Returns if the font scale is larger than the default scale.
 */
fun Context.isFontScaleLarge(): Boolean = resources.configuration.fontScale > defaultFontScale

/**
 * The resource is read in pixels first, then scaled.
 */
fun Context.getDimenByFontScale(@DimenRes resId: Int): Int = getDimenByFontScale(resources.getDimension(resId))

/**
 * Example: 16f at font scale 1.2 gives 19. At 2.0 the scale is clamped to 1.4, giving 22 (22.4
 * truncated). At 0.85 it is clamped to 1.0, giving 16.
 */
fun Context.getDimenByFontScale(value: Float): Int {
    // Font scale is clamped between the default and the extra-large scale
    val fontScale = fontScale().coerceAtMost(extraLargeFontScale).coerceAtLeast(defaultFontScale)
    return (value * fontScale).toInt()
}
