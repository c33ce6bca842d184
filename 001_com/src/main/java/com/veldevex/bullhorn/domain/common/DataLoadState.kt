/*
 * Lists the load phases that RepLoadedData reports beside its value.
 */
package com.veldevex.bullhorn.domain.common

enum class DataLoadState {
    NotLoading,
    Loading,
    Error,
}
