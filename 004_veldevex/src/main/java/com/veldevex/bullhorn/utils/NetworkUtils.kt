/*
 * Derives a NetworkStatus from the capabilities Android reports for a network. The context
 * overload reads the system's active default network and passes it down. A missing network or
 * missing capabilities gives Unavailable. Otherwise a network counts as available only when it
 * offers internet and is also validated, and the Wi-Fi flag comes from its transport.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * Unavailable is never Wi-Fi.
 */
fun NetworkStatus.isWifi(): Boolean = this is NetworkStatus.Available && wifi

fun getNetworkStatus(context: Context): NetworkStatus {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork
    return getNetworkStatus(connectivityManager, network)
}

/**
 * Shared with NetworkStatusLiveData, which passes in each network its callback sees.
 */
internal fun getNetworkStatus(connectivityManager: ConnectivityManager, network: Network?): NetworkStatus {
    // Example: with no default network, activeNetwork is null and the result is Unavailable
    // without any capability query.
    return if (network != null) {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        if (networkCapabilities != null) {
            getNetworkStatus(networkCapabilities) ?: NetworkStatus.Unavailable
        } else {
            NetworkStatus.Unavailable
        }
    } else {
        NetworkStatus.Unavailable
    }
}

private fun getNetworkStatus(networkCapabilities: NetworkCapabilities): NetworkStatus? {
    // Internet alone is not enough: a network that is not yet validated, for example one behind a
    // sign-in portal, is reported as Unavailable.
    return if (networkCapabilities.hasInternet() && networkCapabilities.isValidated()) {
        NetworkStatus.Available(networkCapabilities.isWifi())
    } else {
        NetworkStatus.Unavailable
    }
}

private fun NetworkCapabilities.hasInternet() = this.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

/**
 * Also used by NetworkStatusLiveData to refresh the Wi-Fi flag when capabilities change.
 */
fun NetworkCapabilities.isWifi() = this.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

private fun NetworkCapabilities.isCellular() = this.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

private fun NetworkCapabilities.isValidated() = this.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

private fun NetworkCapabilities.isConnectionFast(context: Context) = when {
    this.isWifi() -> true
    this.isCellular() -> {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        when (tm?.dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT -> false
            TelephonyManager.NETWORK_TYPE_CDMA -> false
            TelephonyManager.NETWORK_TYPE_EDGE -> false
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> false
            TelephonyManager.NETWORK_TYPE_EVDO_A -> false
            TelephonyManager.NETWORK_TYPE_GPRS -> false
            TelephonyManager.NETWORK_TYPE_HSDPA -> false
            TelephonyManager.NETWORK_TYPE_HSPA -> false
            TelephonyManager.NETWORK_TYPE_HSUPA -> false
            TelephonyManager.NETWORK_TYPE_UMTS -> false
            TelephonyManager.NETWORK_TYPE_EHRPD -> false
            TelephonyManager.NETWORK_TYPE_EVDO_B -> false
            TelephonyManager.NETWORK_TYPE_HSPAP -> false
            TelephonyManager.NETWORK_TYPE_IDEN -> false
            TelephonyManager.NETWORK_TYPE_LTE -> true
            TelephonyManager.NETWORK_TYPE_NR -> true
            else -> true
        }
    }
    else -> true
}
