/*
 * Sends a problem report through the settings repository and turns the result into screen events.
 * sendReport shows progress, awaits the repository call, then hides progress on either outcome. On
 * success it tracks the report and posts a success event; on failure it shows an error only for
 * DataError. Factory builds the view model from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.main.fragment.reportProblem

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
import com.veldevex.bullhorn.ui.base.BaseViewModel
import com.veldevex.bullhorn.ui.model.ScreenEvent
import kotlinx.coroutines.launch

class ReportProblemViewModel(
    private val settingsRepository: SettingsRepository
): BaseViewModel<ScreenEvent>() {

    fun sendReport(report: SettingsReport) {
        // The request runs in viewModelScope, so it is cancelled if the view model is cleared
        // before the repository answers.
        viewModelScope.launch {
            ScreenEvent.ShowProgress.post()
            settingsRepository.sendReport(report)
                .onSuccess {
                    Tracker.trackUIEvent(
                        TrackEventCategory.Explore,
                        TrackEventBanner.SendReport,
                        report.name,
                        report.email
                    )

                    ScreenEvent.HideProgress.post()
                    // Progress is hidden before the success event is posted, so the screen never
                    // handles success while the progress indicator is still shown.
                    ReportProblemScreenEvent.OnReportSuccess.post()
                }
                .onFailure { error ->
                    ScreenEvent.HideProgress.post()

                    // Any other failure type only hides the progress, and the user sees no error.
                    if (error is DataError) {
                        ScreenEvent.ShowError(error).post()
                    }
                }
        }
    }

    /**
     * create ignores modelClass and extras and always returns a ReportProblemViewModel cast to T,
     * so use this factory only to request this view model.
     */
    object Factory : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return ReportProblemViewModel(
                ServiceLocator.settingsRepository
            ) as T
        }
    }
}
