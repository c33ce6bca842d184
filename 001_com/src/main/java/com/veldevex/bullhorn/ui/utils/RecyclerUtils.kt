/*
 * Maps a Paging LoadState onto LoadingState, treating NotLoading as Success; never yields Idle.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.paging.LoadState

fun LoadState.convert() = when (this) {
    is LoadState.Loading -> LoadingState.Loading
    is LoadState.Error -> LoadingState.Failed
    is LoadState.NotLoading -> LoadingState.Success
}
