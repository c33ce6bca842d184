/*
 * Compares the configuration font scale: above 1.0 counts as large, above 1.2 as extra large.
 */
package com.veldevex.bullhorn.utils

import android.content.Context

val Context.isFontScaleExtraLarge: Boolean get() {
    return resources.configuration.fontScale > 1.2f
}

val Context.isFontScaleLarge: Boolean get() {
    return resources.configuration.fontScale > 1.0f
}
