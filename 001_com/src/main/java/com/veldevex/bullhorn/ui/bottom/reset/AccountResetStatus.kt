/*
 * Lists the phases an account reset passes through for display.
 */
package com.veldevex.bullhorn.ui.bottom.reset

internal enum class AccountResetStatus {
    Idle,
    Progress,
    Success,
    Failed
}
