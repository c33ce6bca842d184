/*
 * Groups three required string fields, which Gson maps to the snake_case keys who_reported,
 * app_version and device_info.
 */
package com.veldevex.bullhorn.data.net.settings.model

import com.google.gson.annotations.SerializedName

data class SettingsReportSystemInfoDto(
    @SerializedName("who_reported")
    val whoReported: String,
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("device_info")
    val deviceInfo: String
)
