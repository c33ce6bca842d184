/*
 * Open arguments whose defaults give a null radioId and shouldPlay true.
 */
package com.veldevex.bullhorn.domain.player.model

data class RadioPlayerOpenParams(
    val radioId: String? = null,
    val shouldPlay: Boolean = true,
)
