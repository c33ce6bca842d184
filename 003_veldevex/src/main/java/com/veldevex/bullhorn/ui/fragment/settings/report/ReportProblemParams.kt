/*
 * Parameters for the report-problem screen: an optional user name and post link, Serializable so
 * they can be passed as screen arguments.
 */
package com.veldevex.bullhorn.ui.fragment.settings.report

import java.io.Serializable

class ReportProblemParams(
    val userName: String? = null,
    val postLink: String? = null,
) : Serializable
