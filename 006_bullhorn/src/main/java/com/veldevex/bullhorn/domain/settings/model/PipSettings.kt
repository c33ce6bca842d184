package com.veldevex.bullhorn.domain.settings.model

import kotlinx.serialization.Serializable

/**
 * Picture-in-picture toggles of the developer settings; all off by default.
 */
@Serializable
data class PipSettings(
    val enabled: Boolean = false,
    val showButton: Boolean = false,
    val enterOnClose: Boolean = false,
)
