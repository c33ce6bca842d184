/*
 * The four statuses a post can have, from scheduled to prerecorded.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostStatus {
    Scheduled,
    PreShow,
    Live,
    PreRecorded
}
