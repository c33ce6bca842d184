package com.veldevex.bullhorn

import android.content.Context

/**
 * Used to receive various callbacks notified during application life cycle.
 */
interface BullhornListener {
    /**
     * Notifies that login is required to continue.
     */
    fun loginRequired(context: Context)
}
