/*
 * Distinguishes the two post kinds: prerecorded or live.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostType { PreRecorded, Live }
