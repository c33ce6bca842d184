/*
 * Exposes the device's accessibility state, meaning whether accessibility is enabled and whether
 * TalkBack is on, as observable LiveData. The value is set once at construction. Listeners are
 * registered only while the LiveData has active observers. Each callback recomputes the status and
 * publishes it only when it differs from the current value.
 */
package com.veldevex.bullhorn.data.repository.status

import android.content.Context
import android.os.Build
import android.view.accessibility.AccessibilityManager

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.status.model.AccessibilityStatus
import com.veldevex.bullhorn.utils.AccessibilityUtils

class AccessibilityLiveData(context: Context) : LiveData<AccessibilityStatus>() {

    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
            as AccessibilityManager

    /**
     * Seeds a value so the first observer receives a status at once; getCurrentStatus only uses
     * accessibilityManager, which is initialized above this block.
     */
    init {
        value = getCurrentStatus()
    }

    private val stateChangeListener =
            AccessibilityManager.AccessibilityStateChangeListener { updateValue() }

    private val servicesChangeListener =
        AccessibilityManager.AccessibilityServicesStateChangeListener { updateValue() }

    override fun onActive() {
        super.onActive()
        accessibilityManager.addAccessibilityStateChangeListener(stateChangeListener)
        // The services-state listener API exists only from API 33, so older devices observe only
        // enabled/disabled changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            accessibilityManager.addAccessibilityServicesStateChangeListener(servicesChangeListener)
        }
        // Changes that happened while inactive were not observed, so the status is re-read on
        // activation.
        getCurrentStatus().let { if (value != it) value = it }
    }

    override fun onInactive() {
        super.onInactive()
        accessibilityManager.removeAccessibilityStateChangeListener(stateChangeListener)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            accessibilityManager.removeAccessibilityServicesStateChangeListener(servicesChangeListener)
        }
    }

    private fun getCurrentStatus() = AccessibilityStatus(
        isEnabled = accessibilityManager.isEnabled,
        isTalkBackEnabled = AccessibilityUtils.isTalkBackEnabled(accessibilityManager)
    )

    private fun updateValue() {
        val status = getCurrentStatus()
        // postValue lets this run on any thread.
        if (value != status) postValue(status)
    }
}
