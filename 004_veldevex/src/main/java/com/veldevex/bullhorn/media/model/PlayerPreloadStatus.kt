/*
 * Enumerates four preload states, with ordinals 0 to 3 in declaration order.
 */
package com.veldevex.bullhorn.media.model

enum class PlayerPreloadStatus {
    Idle,
    Started,
    Finished,
    Failed,
}
