/*
 * Carries a Singular deep link and whether it arrived deferred.
 */
package com.veldevex.bullhorn.utils

data class SingularLinkResult(
    val deepLink: String,
    val isDeferred: Boolean
)
