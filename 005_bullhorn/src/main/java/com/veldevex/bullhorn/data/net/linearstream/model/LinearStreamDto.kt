/*
 * One stream slot, identified by day of week and start and end times, with shared phone and listen
 * constants in the companion.
 */
package com.veldevex.bullhorn.data.net.linearstream.model

data class LinearStreamDto(
    val dayOfWeek: Int,
    val timeFrom: Int,
    val timeTo: Int,
    val title: String,
    val picture: String,
) {
    companion object {
        val PHONE_NUMBER = "1-800-555-0100"
        val LISTEN_URL = "https://radio.example/player-files/radio.php"
    }
}
