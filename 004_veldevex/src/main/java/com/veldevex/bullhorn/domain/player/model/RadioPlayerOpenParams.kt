package com.veldevex.bullhorn.domain.player.model

/**
 * Parameters for opening a Radio player.
 */
data class RadioPlayerOpenParams(
    val radioId: String? = null,
    val shouldPlay: Boolean = true
)
