package com.veldevex.bullhorn.domain.settings.model

import kotlinx.serialization.Serializable

/**
 * Which network id the developer settings select: the one the host configured, or a custom one.
 */
@Serializable
enum class DevNetworkType {
    Default,
    Custom
}
