/*
 * One-off reset outcomes, posted as events rather than kept in state.
 */
package com.veldevex.bullhorn.ui.bottom.reset

internal sealed class AccountResetUiEvent {
    object OnSuccess : AccountResetUiEvent()
    object OnFailed : AccountResetUiEvent()
}
