/*
 * Defines the startup states: idle, loading, success, or error carrying its cause.
 */
package com.veldevex.bullhorn.init

sealed class InitializeState {
    object Idle : InitializeState()
    object Loading : InitializeState()
    object Success : InitializeState()
    class Error(val e: Throwable) : InitializeState()
}
