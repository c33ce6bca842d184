/*
 * Accessibility state flags; each defaults to false when omitted.
 */
package com.veldevex.bullhorn.domain.status.model

data class AccessibilityStatus(
    val isEnabled: Boolean = false,
    val isTalkBackEnabled: Boolean = false
)
