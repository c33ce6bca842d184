/*
 * Publishes connectivity as NetworkStatus values while the LiveData has active observers. onActive
 * registers a fresh callback for Wi-Fi or cellular networks with internet, and onInactive
 * unregisters it. Every change passes through updateStatus, which caches currentStatus and posts
 * only on a difference.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData

class NetworkStatusLiveData(context: Context) : LiveData<NetworkStatus>() {

    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback
    private var currentStatus: NetworkStatus? = null
    /**
     * mutableSetOf keeps insertion order, so first() is the longest-held remaining network.
     */
    private val availableNetworks = mutableSetOf<Network>()

    private fun getConnectivityManagerCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Networks whose capabilities lack internet, or are null, are neither tracked nor
                // reported.
                when (val status = network.getStatus(connectivityManager)) {
                    is NetworkStatus.Available -> {
                        availableNetworks.add(network)
                        updateStatus(status)
                    }
                    else -> {
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                availableNetworks.remove(network)
                if (availableNetworks.isEmpty()) {
                    updateStatus(NetworkStatus.Unavailable)
                } else {
                    // Example: Wi-Fi comes up, then cellular, then Wi-Fi is lost. Cellular is now
                    // first, so Available(false) is posted.
                    updateStatus(availableNetworks.first().getStatus(connectivityManager))
                }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                // This only refines the Wi-Fi flag while the status is already available;
                // capability changes never switch the status on or off here.
                when(currentStatus) {
                    is NetworkStatus.Available -> {
                        val wifi = networkCapabilities.isWifi()
                        updateStatus(NetworkStatus.Available(wifi))
                    }
                    else -> {}
                }
            }
        }
    }

    private fun updateStatus(status: NetworkStatus) {
        // Unavailable is a data object, so repeats are dropped. Available compares by identity, so
        // each new instance is posted.
        if(currentStatus != status) {
            currentStatus = status
            // postValue, not setValue, lets the network callback thread deliver the value.
            postValue(status)
        }
    }

    override fun onActive() {
        super.onActive()
        connectivityManagerCallback = getConnectivityManagerCallback()
        // Drops networks tracked during an earlier active period, since their loss may have gone
        // unreported while unregistered.
        availableNetworks.clear()
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        connectivityManager.registerNetworkCallback(
            networkRequest,
            connectivityManagerCallback
        )
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }
}
