/*
 * Both locales are getters, so LOCALE_DEFAULT reads the current default on each access.
 */
package com.veldevex.bullhorn.utils

import java.util.Locale

object LocaleUtils {

    val LOCALE_DEFAULT get() = Locale.getDefault()

    val LOCALE_US get() = Locale.US
}
