/*
 * Describes a bulletin chat user by id, username, full name, profile picture and ban flag.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.common.ProfilePicture

import kotlinx.serialization.Serializable

/**
 * Both kotlinx and Java serialization apply here, so ProfilePicture must support both.
 */
@Serializable
data class BulletinChatUser(
    val id: String,
    val username: String,
    val fullName: String,
    val picture: ProfilePicture,
    val isBanned: Boolean,
) : java.io.Serializable
