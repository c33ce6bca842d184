/*
 * Bundles dial-in, URI and JWT connection values as plain strings.
 */
package com.veldevex.bullhorn.domain.player.model

data class PostMeetingRoom(
    val gw: String,
    val accessCode: String,
    val phoneNumber: String,
    val sbcUri: String,
    val listenerUri: String,
    val jwt: String
)
