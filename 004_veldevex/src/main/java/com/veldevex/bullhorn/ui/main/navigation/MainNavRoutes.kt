/*
 * Holds the four argument-free main navigation destinations as serializable singleton objects.
 */
package com.veldevex.bullhorn.ui.main.navigation

import kotlinx.serialization.Serializable

object MainNavRoutes {

    @Serializable
    object Home

    @Serializable
    object Search

    @Serializable
    object Radio

    @Serializable
    object Profile
}
