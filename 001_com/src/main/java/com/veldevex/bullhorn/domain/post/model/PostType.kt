/*
 * Tells the two kinds of post apart: PreRecorded or Live.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostType {
    PreRecorded,
    Live
}
