/*
 * Pairs each tracking category with the lowercase string kept in its serverName.
 */
package com.veldevex.bullhorn.tracker

enum class TrackEventCategory(
    val serverName: String
) {
    Initiation("initiation"),

    Account("account"),

    Explore("explore"),

    Player("player"),

    Interactive("interactive"),

    Live("live")
}
