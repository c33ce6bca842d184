/*
 * Closed set of two singleton states: network available or unavailable.
 */
package com.veldevex.bullhorn.domain.status.model

sealed class NetworkStatus {
    object Available : NetworkStatus()
    object Unavailable : NetworkStatus()
}
