/*
 * Left and right empty-space amounts, serializable through kotlinx.serialization and Java
 * serialization.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

@Serializable
data class BulletinLayoutEmptySpaces(
    val left: Float,
    val right: Float
) : java.io.Serializable
