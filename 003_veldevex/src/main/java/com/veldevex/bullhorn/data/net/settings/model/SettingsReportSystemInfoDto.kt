/*
 * Describes who reported and on which app version and device, with Gson using snake_case keys such
 * as app_version.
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
