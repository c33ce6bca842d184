/*
 * Bottom-tab navigation helpers built on type-safe routes. navigateToTab finds which top-level
 * child graph of the root graph holds the current destination. It then either switches to another
 * tab, keeping and restoring each tab's back stack, or pops back to the current tab's start.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.toRoute

/**
 * Returns true when a switch or pop took place. It returns false when there is no current
 * destination, when the current destination is in no top-level graph, when it is already at the
 * tab's start, or when navigate rejects the route.
 */
fun <T : Any> navigateToTab(navController: NavController, route: T): Boolean {
    val mainNavDesList = navController.graph.toList()
    val currentDes = navController.currentDestination

    // Walks up from the current destination and takes the first ancestor graph that is a direct
    // child of the root graph, which is the current tab.
    val lastMainNavGraph = currentDes?.hierarchy?.firstOrNull { des ->
        des is NavGraph && mainNavDesList.firstOrNull { it.id == des.id } != null
    } as? NavGraph ?: return false

    val isSameNavGraph = lastMainNavGraph.hasRoute(route::class)
    return try {
        if (!isSameNavGraph) {
            val startDes = navController.graph.findStartDestination()
            // Pops to the root's start without removing it, saves the popped tab's state, and
            // restores any state saved earlier for the target tab.
            val options = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(true)
                .setPopUpTo(startDes.id,false, true)
                .build()
            navController.navigate(route, options)
            // Confirms that the navigation really landed inside the requested route.
            navController.currentDestination?.matchDestination(route) == true
        } else if (currentDes?.id != lastMainNavGraph.startDestinationId) {
            // Tapping the current tab again pops back to that tab's start destination.
            navController.popBackStack(lastMainNavGraph.startDestinationId, false)
            true
        } else {
            false
        }
    } catch (e: IllegalArgumentException) {
        // navigate throws IllegalArgumentException for a route the graph does not contain.
        false
    }
}

fun <T : Any> NavDestination.matchDestination(route: T): Boolean {
    return hierarchy.any { it -> it.hasRoute( route::class ) }
}

/**
 * Decodes the previous back stack entry into T only when that entry's destination has route T;
 * otherwise it returns null.
 */
inline fun <reified T : Any> NavController.previousRouteOrNull(): T? {
    val previous = previousBackStackEntry
    val destination = previous?.destination
    return if (previous != null && destination != null && destination.hasRoute(T::class)) {
        previous.toRoute()
    } else {
        null
    }
}
