/*
 * Switches between tabs, where each tab is a nested graph that sits directly under the navigation
 * root.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions

/**
 * Returns true after moving to another tab's route or after popping back to the current tab's
 * start. Returns false when already at that start, when no tab graph holds the current
 * destination, or on IllegalArgumentException.
 */
fun <T : Any> NavController.navigateToTab(route: T): Boolean {
    val mainNavDesList = graph.toList()
    val currentDes = currentDestination

    // Nearest graph in the current hierarchy that is a direct child of the main graph
    val lastMainNavGraph = currentDes?.hierarchy
        ?.firstOrNull { des -> des is NavGraph && mainNavDesList.any { it.id == des.id } } as? NavGraph ?: return false

    val isSameNavGraph = lastMainNavGraph.hasRoute(route::class)

    return try {
        if (!isSameNavGraph) {
            val startDes = graph.findStartDestination()
            val options = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(true)
                // inclusive = false, saveState = true
                .setPopUpTo(startDes.id, false, true)
                .build()
            navigate(route, options)
            // Success means the destination reached sits in a graph that holds the route's class.
            currentDestination?.matchDestination(route) ?: false
        } else if (currentDes?.id != lastMainNavGraph.startDestinationId) {
            // When the route is in the same tab, the stack pops back to that tab's start
            // destination and keeps it.
            popBackStack(lastMainNavGraph.startDestinationId, false)
            true
        } else {
            false
        }
    } catch (e: IllegalArgumentException) {
        false
    }
}

fun <T : Any> NavDestination.matchDestination(route: T): Boolean {
    return hierarchy.any { it.hasRoute(route::class) }
}
