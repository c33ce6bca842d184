package com.veldevex.bullhorn.domain.settings.model

import kotlinx.serialization.Serializable

/**
 * Developer settings and feature toggles.
 */
@Serializable
data class DevSettings(
    val devModeEnabled: Boolean = false,
    val networkType: DevNetworkType = DevNetworkType.Default,
    /** Returned by [getCustomNetworkId] only when [networkType] is [DevNetworkType.Custom]. */
    val networkId: String = "",
    val featureNotifications: Boolean = false,
    val featureAutoDownloads: Boolean = false,
    val featureTranscripts: Boolean = true,
    val featureIntTranscript: Boolean = false,
    val featureAnimLogo: Boolean = false,
    val pip: PipSettings = PipSettings(),
) {
    /** Returns [networkId] for a non-empty custom network, otherwise null. */
    fun getCustomNetworkId(): String? =
        if (networkType == DevNetworkType.Custom && networkId.isNotEmpty()) networkId else null
}
