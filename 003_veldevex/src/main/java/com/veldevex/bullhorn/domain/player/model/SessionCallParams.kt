/*
 * Plain class of six required strings, so it has no generated equals or copy.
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
