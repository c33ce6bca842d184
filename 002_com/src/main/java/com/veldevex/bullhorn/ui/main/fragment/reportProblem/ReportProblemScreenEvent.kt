/*
 * Groups this screen's events; OnReportSuccess itself extends ScreenEvent.
 */
package com.veldevex.bullhorn.ui.main.fragment.reportProblem

import com.veldevex.bullhorn.ui.model.ScreenEvent

sealed class ReportProblemScreenEvent {
    data object OnReportSuccess : ScreenEvent()
}
