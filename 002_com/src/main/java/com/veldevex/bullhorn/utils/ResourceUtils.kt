package com.veldevex.bullhorn.utils

import android.content.Context
import android.net.Uri
import androidx.annotation.DrawableRes
import com.telvovia.commonlib.utils.ResourcesUtils

object ResourceUtils {

    /**
     * An android.resource:// URI for a drawable of this app, for artwork that media browsers load
     * by URI.
     */
    fun imageResToUri(context: Context, @DrawableRes resId: Int): Uri =
        ResourcesUtils.getResourceUri(context, resId)
}
