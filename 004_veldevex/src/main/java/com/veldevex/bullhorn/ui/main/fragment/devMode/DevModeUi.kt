/*
 * Screen state for dev mode: just the current developer settings.
 */
package com.veldevex.bullhorn.ui.main.fragment.devMode

import com.veldevex.bullhorn.domain.settings.model.DevSettings

data class DevModeUi(
    val devSettings: DevSettings
)
