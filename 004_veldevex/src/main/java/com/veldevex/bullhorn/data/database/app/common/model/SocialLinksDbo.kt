/*
 * Stored form of a profile's social links: seven optional strings, each possibly null.
 */
package com.veldevex.bullhorn.data.database.app.common.model

data class SocialLinksDbo(
    val facebook: String?,
    val instagram: String?,
    val twitch: String?,
    val twitter: String?,
    val website: String?,
    val youtube: String?,
    val linkedin: String?
)
