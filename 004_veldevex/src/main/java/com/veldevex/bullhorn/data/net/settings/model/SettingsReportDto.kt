/*
 * Holds one report's fields under Gson key names; name, reason and username are declared nullable,
 * while email, description and the nested system info are not.
 */
package com.veldevex.bullhorn.data.net.settings.model

import com.google.gson.annotations.SerializedName

data class SettingsReportDto(
    @SerializedName("name")
    val name: String?,
    @SerializedName("email")
    val email: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("system_info")
    val systemInfo: SettingsReportSystemInfoDto
)
