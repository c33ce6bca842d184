/*
 * Lists the event categories with their serverName strings; DeepLink's string is camel-cased,
 * unlike the rest.
 */
package com.veldevex.bullhorn.tracker

enum class TrackEventCategory(val serverName: String) {
    Initiation("initiation"),
    Account("account"),
    Explore("explore"),
    Player("player"),
    CarPlay("carplay"),
    Interactive("interactive"),
    Live("live"),
    DeepLink("deepLink")
}
