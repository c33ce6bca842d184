/*
 * Holds optional user, post and category details; every field defaults to null, so callers set
 * only what applies.
 */
package com.veldevex.bullhorn.tracker

data class TrackEventData(
    val userId: String? = null,
    val userTitle: String? = null,
    val postId: String? = null,
    val postTitle: String? = null,
    val postType: String? = null,
    val categoryId: String? = null,
    val categoryTitle: String? = null
)
