/*
 * Value holder for a chat user's identity, three optional picture variants and a banned flag.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinChatUser(
  val id: String,
  val username: String,
  val fullName: String,
  val profilePicture: String?,
  val profilePictureBig: String?,
  val profilePictureTiny: String?,
  val isBanned: Boolean,
)
