/*
 * Carries a push token registration, serialized by Gson under the snake_case names in each
 * annotation.
 */
package com.veldevex.bullhorn.data.net.app.model

import com.veldevex.bullhorn.utils.DeviceUtils
import com.google.gson.annotations.SerializedName

import java.util.Locale

internal data class SendPushTokenDto(
    @SerializedName("sdk_id") val sdkId: String?,
    @SerializedName("network_id") val networkId: String?,
    @SerializedName("push_token") val pushToken: String?,
    @SerializedName("application_version") val appVersion: String?,
    @SerializedName("platform") val platform: String = DeviceUtils.OSPlatform.lowercase(Locale.ROOT),
    @SerializedName("os_version") val osVersion: Int = DeviceUtils.SDKVersion
)
