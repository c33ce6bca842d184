/*
 * Reaction entry for bulletin chat, serializable by kotlinx.serialization and by Java
 * serialization.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

@Serializable
data class BulletinChatReaction(
    val kind: String,
    val size: Int,
    val highlight: Boolean
) : java.io.Serializable
