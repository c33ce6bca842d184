package com.veldevex.bullhorn.domain.radio.model

import com.veldevex.bullhorn.domain.common.ProfilePicture

/**
 * Interpreted model for upcoming streams
 */
data class RadioStreamNext(
    // Stream id
    val id: String,
    // Stream title
    val title: String,
    // Stream picture
    val picture: ProfilePicture,
    // Start time
    val time: Long,
    // Start time formatted
    val timeStr: String,
)
