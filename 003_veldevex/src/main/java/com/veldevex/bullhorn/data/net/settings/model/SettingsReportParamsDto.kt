/*
 * Wraps a report so that Gson nests it under a top-level report key.
 */
package com.veldevex.bullhorn.data.net.settings.model

import com.google.gson.annotations.SerializedName

data class SettingsReportParamsDto(
    @SerializedName("report")
    val report: SettingsReportDto
)
