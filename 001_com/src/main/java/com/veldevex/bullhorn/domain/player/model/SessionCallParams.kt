/*
 * Holds the dial-in number, access code, and SBC and gateway URLs for a session call.
 */
package com.veldevex.bullhorn.domain.player.model

class SessionCallParams(
    val appName: String,
    val name: String,
    val phoneNumber: String,
    val accessCode: String,
    val sbcUrl: String,
    val gatewayUrl: String,
)
