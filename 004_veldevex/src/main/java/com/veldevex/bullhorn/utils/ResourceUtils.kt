package com.veldevex.bullhorn.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/**
 * Replaces any existing background with a rectangle of the given color whose four corners share
 * one radius in pixels.
 */
fun View.setRoundedBackground(
    @ColorInt color: Int,
    radius: Int
) {
    background = context.createRoundedDrawable(color, radius)
}

fun Context.getDimensionByFontScale(
    @DimenRes resId: Int
): Float {
    return resources.getDimension(resId) * this.fontScale().toInt()
}

fun Context.createRoundedDrawable(
    @ColorInt color: Int,
    radius: Int
): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        cornerRadius = radius.toFloat()
    }
}

object ResourceUtils {

    /**
     * An android.resource:// Uri (package/type/entry) that other apps, such as a media browser,
     * can open to load the drawable.
     */
    fun imageResToUri(context: Context, @DrawableRes resId: Int): Uri {
        val resources = context.resources
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(resId))
            .appendPath(resources.getResourceTypeName(resId))
            .appendPath(resources.getResourceEntryName(resId))
            .build()
    }
}
