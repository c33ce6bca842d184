/*
 * Counts quick taps on the version row; on the third tap in a row it toggles dev mode in the
 * settings repository and posts an event with the new state. The time and counter fields persist
 * between taps for the view model's lifetime.
 */
package com.veldevex.bullhorn.ui.main.fragment.moreInfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.ui.fragment.base.SingleLiveEvent

class MoreInfoViewModel(private val settingsRepository: SettingsRepository) : ViewModel() {
    /**
     * Starts at 0, so the first tap is far more than 500 ms later and resets the counter to 1.
     */
    private var lastVersionClickTime: Long = 0
    private var lastVersionClickCounter: Int = 0
    private val _uiEventsLiveData = SingleLiveEvent<MoreInfoEvents>()
    val uiEvents: LiveData<MoreInfoEvents> = _uiEventsLiveData

    // Three quick taps (each within 500 ms of the previous one) toggle dev mode
    fun onVersionClicked() {
        val now = System.currentTimeMillis()
        // Example: taps at 1000, 1300 and 1700 ms have gaps of 300 and 400, so the counter goes 1,
        // 2, 3 and dev mode toggles; a 600 ms gap restarts at 1.
        val click500ms = (now - lastVersionClickTime < 500)
        if (click500ms) {
            lastVersionClickCounter++
            if (lastVersionClickCounter == 3) {
                // The Boolean result is read as the new state, true meaning enabled.
                val devModeEnabled = settingsRepository.toggleDevMode()
                if (devModeEnabled) {
                    _uiEventsLiveData.postValue(MoreInfoEvents.OnDevModeEnabled)
                } else {
                    _uiEventsLiveData.postValue(MoreInfoEvents.OnDevModeDisabled)
                }
                // After a toggle the next quick tap counts as 1, so toggling back needs three more
                // quick taps.
                lastVersionClickCounter = 0
            }
        } else {
            lastVersionClickCounter = 1
        }
        // Updated on every tap, so each gap is measured from the previous tap, not the first.
        lastVersionClickTime = now
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * Always builds a MoreInfoViewModel whatever modelClass asks for; the cast holds because
         * the fragment requests exactly this class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return MoreInfoViewModel(
                settingsRepository = ServiceLocator.settingsRepository,
            ) as T
        }
    }
}
