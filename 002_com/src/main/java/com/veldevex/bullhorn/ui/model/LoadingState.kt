/*
 * Enum of four loading statuses: idle, loading, succeeded and failed.
 */
package com.veldevex.bullhorn.ui.model

enum class LoadingState {
    Idle,
    Loading,
    Success,
    Failed,
}
