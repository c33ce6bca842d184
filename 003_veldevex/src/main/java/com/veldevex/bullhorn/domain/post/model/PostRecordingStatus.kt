/*
 * The two recording states of a post: on air or finished.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostRecordingStatus {
    OnAir,
    Finished,
}
