/*
 * Sealed two-state type, so a when over it can be exhaustive.
 */
package com.veldevex.bullhorn.domain.status.model

sealed class NetworkStatus {
    object Available : NetworkStatus()

    object Unavailable : NetworkStatus()
}
