/*
 * Publishes the connection state as LiveData while it has active observers. On activation it
 * registers a new callback for validated internet networks over Wi-Fi or cellular. That callback
 * tracks which networks are up and sends each change through updateStatus, which posts only when
 * the status differs from the last one. On deactivation the callback is unregistered.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData

class NetworkStatusLiveData(context: Context) : LiveData<NetworkStatus>() {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Null until the first post and kept across inactive periods, so an unchanged status is not
     * posted again after reactivation.
     */
    private var currentStatus: NetworkStatus? = null

    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    private fun getConnectivityManagerCallback() = object : ConnectivityManager.NetworkCallback() {

        // Lets the loss of one network fall back to another that is still up.
        private val availableNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            val status = getNetworkStatus(connectivityManager, network)
            // Networks without validated internet are neither tracked nor reported.
            if (status is NetworkStatus.Available) {
                availableNetworks.add(network)
                updateStatus(status)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            availableNetworks.remove(network)
            // Example: Wi-Fi and cellular are tracked and Wi-Fi is lost, so the cellular network's
            // status, Available(false), is posted; with nothing left, Unavailable is posted.
            val remainingStatus = availableNetworks.firstOrNull()?.let { getNetworkStatus(connectivityManager, it) }
            updateStatus(if (remainingStatus is NetworkStatus.Available) remainingStatus else NetworkStatus.Unavailable)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Capability changes only refresh the Wi-Fi flag of a status that is already
            // available; until then they are ignored.
            when (currentStatus) {
                is NetworkStatus.Unavailable, null -> {
                    return
                }
                is NetworkStatus.Available -> {
                    //reconsider WiFi flag
                    val wifiStatus = networkCapabilities.isWifi()
                    updateStatus(NetworkStatus.Available(wifiStatus))
                }
            }
        }
    }

    private fun updateStatus(status: NetworkStatus) {
        if (currentStatus != status) {
            currentStatus = status
            // postValue may be called from any thread, which suits callbacks made by the
            // connectivity service.
            postValue(status)
        }
    }

    override fun onActive() {
        super.onActive()
        // Each activation gets a new callback, so the set of tracked networks starts empty.
        connectivityManagerCallback = getConnectivityManagerCallback()

        val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()

        connectivityManager.registerNetworkCallback(networkRequest, connectivityManagerCallback)
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }
}
