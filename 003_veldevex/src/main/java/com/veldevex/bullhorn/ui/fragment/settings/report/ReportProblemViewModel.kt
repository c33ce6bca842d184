/*
 * Sends a problem report and turns the outcome into a sequence of screen events. Each call runs on
 * the view model's coroutine scope. It shows progress first, then hides it on both success and
 * failure. On success it tracks the report's reason and username, then posts the success event.
 * The Factory takes the repository from ServiceLocator and ignores the creation extras.
 */
package com.veldevex.bullhorn.ui.fragment.settings.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.SettingsReport
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.ScreenEvent

import kotlinx.coroutines.launch

class ReportProblemViewModel(private val settingsRepository: SettingsRepository
) : BaseViewModel<ScreenEvent>() {

    fun sendReport(report: SettingsReport) {
        viewModelScope.launch {
            // Progress is shown before the repository call so it covers the whole request.
            post(ScreenEvent.ShowProgress)
            settingsRepository.sendReport(report).onSuccess {
                Tracker.trackUIEvent(
                    TrackEventCategory.Explore,
                    TrackEventBanner.SendReport,
                    report.reason,
                    report.username,
                )
                // Progress is hidden before the success event, so the screen leaves its loading
                // state before it handles success.
                post(ScreenEvent.HideProgress)
                post(ReportProblemScreenEvent.OnReportSuccess)
            }.onFailure {
                post(ScreenEvent.HideProgress)
                // A failure that is not a DataError only hides progress and shows no error.
                if (it is DataError) post(ScreenEvent.ShowError(it))
            }
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val settingsRepository = ServiceLocator.settingsRepository
            return ReportProblemViewModel(settingsRepository) as T
        }
    }
}
