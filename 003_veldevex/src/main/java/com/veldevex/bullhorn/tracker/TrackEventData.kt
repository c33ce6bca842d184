/*
 * Optional user and post details for a tracking event; every field defaults to null.
 */
package com.veldevex.bullhorn.tracker

data class TrackEventData(
    val userId: String? = null,
    val userTitle: String? = null,
    val postId: String? = null,
    val postTitle: String? = null,
    val postType: String? = null
)
