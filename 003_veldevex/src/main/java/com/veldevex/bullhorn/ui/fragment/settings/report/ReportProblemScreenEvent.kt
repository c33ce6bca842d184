/*
 * Defines the report screen's success event, which the view model posts after a report is
 * accepted.
 */
package com.veldevex.bullhorn.ui.fragment.settings.report

import com.veldevex.bullhorn.ui.utils.ScreenEvent

sealed class ReportProblemScreenEvent {
    data object OnReportSuccess : ScreenEvent()
}
