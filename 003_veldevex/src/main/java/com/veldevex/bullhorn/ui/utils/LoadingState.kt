/*
 * A plain four-value enum; nothing here enforces any order of moving between the values.
 */
package com.veldevex.bullhorn.ui.utils

enum class LoadingState {
    Idle, Loading, Success, Failed
}
