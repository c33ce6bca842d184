/*
 * Layout made of an optional background colour and typed content, with lookups into that content.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinLayout(
  val bgColor: String?,
  val content: List<BulletinLayoutContent>,
) {
  fun getContent(type: BulletinLayoutContentType): BulletinLayoutContent? {
    // Returns only the first entry of that type, ignoring later duplicates, or null if there is
    // none.
    return content.firstOrNull { it.type == type }
  }

  fun checkContentByTypeAndId(type: BulletinLayoutContentType, id: String): Boolean {
    return content.any { it.type == type && it.id == id }
  }
}
