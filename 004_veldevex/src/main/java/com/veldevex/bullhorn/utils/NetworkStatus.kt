/*
 * Connection state, available with a Wi-Fi flag or unavailable; equal states compare equal.
 */
package com.veldevex.bullhorn.utils

sealed class NetworkStatus {

    data class Available(val wifi: Boolean) : NetworkStatus()
    data object Unavailable : NetworkStatus()
}
