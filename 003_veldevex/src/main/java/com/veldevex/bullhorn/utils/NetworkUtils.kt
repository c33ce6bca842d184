/*
 * Derives a NetworkStatus from a network's capabilities: available only with the internet
 * capability, with the Wi-Fi flag taken from its transport info.
 */
package com.veldevex.bullhorn.utils

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo

internal fun Network.getStatus(cm: ConnectivityManager): NetworkStatus {
    // Null capabilities, as for a network the manager no longer knows, count as Unavailable.
    val networkCapabilities = cm.getNetworkCapabilities(this)
    return if(networkCapabilities != null) {
        val hasInternet = networkCapabilities.hasInternet()
        val wifi = networkCapabilities.isWifi()
        if(hasInternet) {
            NetworkStatus.Available(wifi)
        }
        else {
            NetworkStatus.Unavailable
        }
    }
    else {
        NetworkStatus.Unavailable
    }
}

/**
 * Unavailable reports false, so callers can ask any status without a type check.
 */
internal val NetworkStatus.isWifi get() = if(this is NetworkStatus.Available) {
        this.wifi
    }
    else {
        false
    }

private fun NetworkCapabilities.hasInternet() = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

// Only the transport info decides; the metered check's result is not used
internal fun NetworkCapabilities.isWifi(): Boolean {
    hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
    return transportInfo is WifiInfo
}
