/*
 * Callbacks, each given a Context, for when login or logout is required.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context

@Suppress("unused")
interface BullhornSdkListener {
    fun onLoginRequired(context: Context)

    fun onLogoutRequired(context: Context)
}
