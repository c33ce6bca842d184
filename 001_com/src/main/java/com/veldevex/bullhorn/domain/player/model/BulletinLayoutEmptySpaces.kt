/*
 * Carries the left and right gap values that a BulletinLayoutContent may hold.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinLayoutEmptySpaces(
        val left: Float,
        val right: Float,
)
