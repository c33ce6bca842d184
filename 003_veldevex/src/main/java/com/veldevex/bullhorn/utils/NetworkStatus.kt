/*
 * The connection state posted by NetworkStatusLiveData: none, or available with a Wi-Fi flag.
 */
package com.veldevex.bullhorn.utils

sealed class NetworkStatus {
    internal data object Unavailable : NetworkStatus()
    internal class Available(val wifi: Boolean) : NetworkStatus()
}
