/*
 * Two accessibility flags, both false unless set at construction.
 */
package com.veldevex.bullhorn.domain.status.model

data class AccessibilityStatus(
    val isEnabled: Boolean = false,
    val isTalkBackEnabled: Boolean = false
)
