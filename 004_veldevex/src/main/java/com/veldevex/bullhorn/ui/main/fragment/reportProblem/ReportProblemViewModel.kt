/*
 * Sends a problem report through the settings repository on the view-model scope and turns the
 * outcome into screen events. Progress is shown first and hidden on either outcome, followed by a
 * success event or an error. The nested factory builds the view model with the repository from the
 * service locator.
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
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import kotlinx.coroutines.launch

internal class ReportProblemViewModel(
    private val settingsRepository: SettingsRepository
) : BaseViewModel<ScreenEvent>() {

    /**
     * On success it tracks the report, then posts HideProgress and OnReportSuccess in that order;
     * on failure it posts HideProgress and adds ShowError only for a DataError, so other failures
     * just end the progress.
     */
    fun sendReport(report: SettingsReport) {
        viewModelScope.launch {
            post(ScreenEvent.ShowProgress)
            settingsRepository.sendReport(report).onSuccess {
                // The report's name and email go to the tracker as extra values after the category
                // and banner.
                Tracker.trackUIEvent(
                    category = TrackEventCategory.Explore,
                    banner = TrackEventBanner.SendReport,
                    report.name,
                    report.email
                )
                post(ScreenEvent.HideProgress)
                post(ReportProblemScreenEvent.OnReportSuccess)
            }.onFailure { e ->
                post(ScreenEvent.HideProgress)
                if (e is DataError) {
                    post(ScreenEvent.ShowError(e))
                }
            }
        }
    }

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Ignores modelClass and always returns a ReportProblemViewModel, so this factory
            // should only back requests for that class.
            return ReportProblemViewModel(ServiceLocator.settingsRepository) as T
        }
    }
}
