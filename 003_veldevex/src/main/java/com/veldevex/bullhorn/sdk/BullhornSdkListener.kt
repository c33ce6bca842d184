/*
 * Host callback through which the SDK asks for a login; toInternal adapts it.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context

interface BullhornSdkListener {
    fun onLoginRequired(context: Context)
}
