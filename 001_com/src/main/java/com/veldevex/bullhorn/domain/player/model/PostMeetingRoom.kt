/*
 * Holds the connection details and token for a post's meeting room.
 */
package com.veldevex.bullhorn.domain.player.model

data class PostMeetingRoom(
    val gw: String,
    val accessCode: String,
    val phoneNumber: String,
    val sbcUri: String,
    val listenerUri: String,
    val jwt: String,
)
