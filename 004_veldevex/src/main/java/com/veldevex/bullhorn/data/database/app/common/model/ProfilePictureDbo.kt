/*
 * Stored form of a profile picture, with three optional sizes.
 */
package com.veldevex.bullhorn.data.database.app.common.model

data class ProfilePictureDbo(
    val small: String?,
    val medium: String?,
    val large: String?,
)
