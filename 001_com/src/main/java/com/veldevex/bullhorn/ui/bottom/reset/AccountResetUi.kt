/*
 * Immutable reset-screen state; the view model swaps in a new instance per change.
 */
package com.veldevex.bullhorn.ui.bottom.reset

internal data class AccountResetUi(val status: AccountResetStatus = AccountResetStatus.Idle)
