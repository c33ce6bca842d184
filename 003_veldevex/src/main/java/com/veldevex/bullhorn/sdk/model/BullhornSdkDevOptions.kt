/*
 * Groups developer settings: a dev mode switch, an optional network id override and feature
 * toggles, all defaulting to off or null.
 */
package com.veldevex.bullhorn.sdk.model

data class BullhornSdkDevOptions (
    val devModeEnabled: Boolean = false,
    val customNetworkId: String? = null,
    val featureNotifications: Boolean = false,
    val featureAutoDownloads: Boolean = false,
    val featureTranscripts: Boolean = false,
    val featureInteractiveTranscript: Boolean = false,
    val featureAnimLogo: Boolean = false
)
