/*
 * Checks nullable text against the email pattern; null or empty gives false.
 */
package com.veldevex.bullhorn.utils

import androidx.core.util.PatternsCompat

fun CharSequence?.isValidEmail(): Boolean {
    return this.isNullOrEmpty().not() && PatternsCompat.EMAIL_ADDRESS.matcher(this!!).matches()
}
