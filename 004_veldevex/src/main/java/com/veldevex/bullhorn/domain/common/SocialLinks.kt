/*
 * Holds optional social links, each defaulting to null so callers can pass only the ones they
 * have.
 */
package com.veldevex.bullhorn.domain.common

data class SocialLinks(
    val facebook: String? = null,
    val instagram: String? = null,
    val twitch: String? = null,
    val twitter: String? = null,
    val website: String? = null,
    val youtube: String? = null,
    val linkedin: String? = null
) {

    /**
     * True only when every link is null or empty; a blank value such as " " still counts as
     * present.
     */
    fun isEmpty() = facebook.isNullOrEmpty() &&
            instagram.isNullOrEmpty() &&
            twitch.isNullOrEmpty() &&
            twitter.isNullOrEmpty() &&
            website.isNullOrEmpty() &&
            youtube.isNullOrEmpty() &&
            linkedin.isNullOrEmpty()

}
