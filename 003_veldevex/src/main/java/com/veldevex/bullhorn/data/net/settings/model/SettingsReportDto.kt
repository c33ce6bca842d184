/*
 * Holds a report for Gson with its reason, username and details, and a nested system-info object
 * under the system_info key.
 */
package com.veldevex.bullhorn.data.net.settings.model

import com.google.gson.annotations.SerializedName

data class SettingsReportDto(
    @SerializedName("reason")
    val reason: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("details")
    val details: String,
    @SerializedName("system_info")
    val systemInfo: SettingsReportSystemInfoDto
)
