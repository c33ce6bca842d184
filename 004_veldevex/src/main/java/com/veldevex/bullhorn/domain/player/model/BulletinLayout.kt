/*
 * Holds a background color and a mutable content list, which it searches by type alone or by type
 * and id.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

@Serializable
data class BulletinLayout(
    val bgColor: String?,
    val content: MutableList<BulletinLayoutContent>
): java.io.Serializable{
    /**
     * Returns the first entry of that type, or null if none matches.
     */
    fun getContent(type: BulletinLayoutContentType): BulletinLayoutContent? {
        return content.find { it.type == type }
    }
    /**
     * True only when a single entry matches both the type and the id.
     */
    fun checkContentByTypeAndId(type: BulletinLayoutContentType, id: String) :Boolean {
        return content.any { it.type == type && it.id == id }
    }
}
