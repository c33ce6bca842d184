/*
 * Holds settings screen state; dev mode defaults to off, so dev rows start hidden.
 */
package com.veldevex.bullhorn.ui.main.fragment.settings

data class SettingsUi(
    val devModeEnabled: Boolean = false
)
