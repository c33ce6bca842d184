/*
 * Lets implementations supply the network status as a current value and the accessibility status
 * as LiveData that observers can watch for changes.
 */
package com.veldevex.bullhorn.domain.status

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.status.model.AccessibilityStatus
import com.veldevex.bullhorn.domain.status.model.NetworkStatus

abstract class StatusRepository {

    abstract val networkStatus: NetworkStatus

    abstract val accessibilityStatusLiveData: LiveData<AccessibilityStatus>
}
