/*
 * Implements StatusRepository with live Android system state. networkStatus queries
 * ConnectivityManager on each read, while accessibility changes are delivered through an
 * AccessibilityLiveData built from the application context.
 */
package com.veldevex.bullhorn.data.repository.status

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.status.model.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData

internal class StatusRepositoryImpl(
    private val application: BullhornApplication
) : StatusRepository() {

    // Connectivity
    val connectivityLiveData = NetworkStatusLiveData(application.context)
    private val connectivityManager = application.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Computed on each access rather than cached, so repeated reads reflect the current network.
     */
    override val networkStatus: NetworkStatus
        get() {
            // Online means there is an active network whose capabilities include INTERNET; no
            // active network or null capabilities fall back to false, giving Unavailable.
            val networkIsOnline = connectivityManager.activeNetwork?.let { network ->
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } ?: false
            return if (networkIsOnline) {
                NetworkStatus.Available
            } else {
                NetworkStatus.Unavailable
            }
        }

    // Accessibility

    override val accessibilityStatusLiveData = AccessibilityLiveData(application.context)
}
