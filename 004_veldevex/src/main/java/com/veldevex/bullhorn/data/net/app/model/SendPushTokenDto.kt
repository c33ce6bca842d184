/*
 * Carries a device's push token registration as JSON. The platform and OS version fill themselves
 * from DeviceUtils unless the caller passes them.
 */
package com.veldevex.bullhorn.data.net.app.model

import com.veldevex.bullhorn.utils.DeviceUtils
import com.google.gson.annotations.SerializedName

/**
 * The platform default is lowercased, and both defaults are read again each time an instance is
 * built.
 */
data class SendPushTokenDto(
    @SerializedName("sdk_id") val sdkId: String?,
    @SerializedName("network_id") val networkId: String?,
    @SerializedName("push_token") val pushToken: String?,
    @SerializedName("application_version") val appVersion: String?,
    @SerializedName("platform") val platform: String = DeviceUtils.getOSPlatform().lowercase(),
    @SerializedName("os_version") val osVersion: Int = DeviceUtils.getSDKVersion()
)
