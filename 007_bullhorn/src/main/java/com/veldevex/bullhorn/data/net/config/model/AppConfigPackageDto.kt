/*
 * Describes one package entry of the config response, holding version, update and download fields.
 */
package com.veldevex.bullhorn.data.net.config.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these through SerializedName from snake_case keys, while platform and version keep
 * their own names; every value is a nullable string.
 */
data class AppConfigPackageDto(
    val platform: String?,
    val version: String?,
    @SerializedName("force_update_version")
    val forceUpdateVersion: String?,
    @SerializedName("changelog_url")
    val changelogUrl: String?,
    @SerializedName("update_title")
    val updateTitle: String?,
    @SerializedName("force_update_title")
    val forceUpdateTitle: String?,
    @SerializedName("update_version")
    val updateVersion: String?,
    @SerializedName("download_url")
    val downloadUrl: String?,
    @SerializedName("download_market_url")
    val downloadMarketUrl: String?,
)
