/*
 * Coarse load phases: idle, loading, then success or failure.
 */
package com.veldevex.bullhorn.ui.utils

enum class LoadingState {

    Idle,
    Loading,
    Success,
    Failed
}
