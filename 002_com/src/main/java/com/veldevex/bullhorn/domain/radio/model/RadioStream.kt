package com.veldevex.bullhorn.domain.radio.model

import com.veldevex.bullhorn.domain.common.ProfilePicture

/**
 * Interpreted model for current radio stream and picture
 */
data class RadioStream(
    // Stream id
    val id: String,
    // Stream title
    val title: String,
    // Stream picture
    val picture: ProfilePicture,
    // Start time
    val startAt: Int?,
    // End time
    val endAt: Int?
)
