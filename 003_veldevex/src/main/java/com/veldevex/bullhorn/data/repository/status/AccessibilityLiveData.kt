/*
 * Exposes the device's accessibility state as LiveData, emitting an AccessibilityStatus that
 * combines whether accessibility is enabled and whether TalkBack is on. Listeners are attached to
 * the AccessibilityManager only while the LiveData has active observers, and are detached when it
 * goes inactive. Each callback rebuilds the snapshot and posts it only when it differs from the
 * one cached in status.
 */
package com.veldevex.bullhorn.data.repository.status

import android.content.Context
import android.os.Build
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.status.model.AccessibilityStatus
import com.veldevex.bullhorn.utils.AccessibilityUtils

internal class AccessibilityLiveData(context: Context) :
    LiveData<AccessibilityStatus>() {

    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    /**
     * Last posted snapshot; it starts as the default status, so updateValue stays silent until the
     * real state differs from that default.
     */
    private var status = AccessibilityStatus()

    private val stateChangeListener = AccessibilityManager.AccessibilityStateChangeListener {
        updateValue()
    }

    private val servicesChangeListener = AccessibilityManager.AccessibilityServicesStateChangeListener {
        updateValue()
    }

    override fun onActive() {
        super.onActive()
        accessibilityManager.addAccessibilityStateChangeListener(stateChangeListener)
        updateValue()
        // If the first snapshot equals the default, updateValue posted nothing, so the cached
        // status is posted here to give new observers an initial value.
        if (value == null) {
            postValue(status)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Accessibility services state change listener became available since API v33.
            accessibilityManager.addAccessibilityServicesStateChangeListener(servicesChangeListener)
        }
    }

    override fun onInactive() {
        super.onInactive()
        accessibilityManager.removeAccessibilityStateChangeListener(stateChangeListener)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Accessibility services state change listener became available since API v33.
            accessibilityManager.removeAccessibilityServicesStateChangeListener(servicesChangeListener)
        }
    }

    /**
     * Both listener callbacks and onActive route here; comparing with the cached status filters
     * out callbacks that leave both flags unchanged.
     */
    private fun updateValue() {
        val status = AccessibilityStatus(
            accessibilityEnabled = accessibilityManager.isEnabled,
            talkBackEnabled = AccessibilityUtils.isTalkBackEnabled(accessibilityManager)
        )
        if (this.status != status) {
            this.status = status
            postValue(status)
        }
    }
}
