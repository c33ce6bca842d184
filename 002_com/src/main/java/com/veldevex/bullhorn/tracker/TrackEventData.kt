/*
 * Carries optional user, post, category and channel ids and titles to attach to a tracked event,
 * with every field defaulting to null.
 */
package com.veldevex.bullhorn.tracker

data class TrackEventData(
    val userId: String? = null,
    val userTitle: String? = null,
    val postId: String? = null,
    val postTitle: String? = null,
    val postType: String? = null,
    val categoryId: String? = null,
    val categoryTitle: String? = null,
    val channelId: String? = null,
    val channelTitle: String? = null
)
