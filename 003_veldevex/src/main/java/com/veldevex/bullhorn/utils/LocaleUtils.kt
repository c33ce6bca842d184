/*
 * The getters re-read on each access, so LOCALE_DEFAULT follows later changes to the default
 * locale.
 */
package com.veldevex.bullhorn.utils

import java.util.Locale

object LocaleUtils {
    val LOCALE_DEFAULT get() = Locale.getDefault()
    val LOCALE_US get() = Locale.US
}
