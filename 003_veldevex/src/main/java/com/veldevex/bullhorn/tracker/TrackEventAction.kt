/*
 * Pairs each tracking action with the string kept in its serverName.
 */
package com.veldevex.bullhorn.tracker

enum class TrackEventAction(
    val serverName: String
) {
    SessionGen("session_gen"),

    Ui("ui"),

    Permission("permission"),

    Error("error")
}
