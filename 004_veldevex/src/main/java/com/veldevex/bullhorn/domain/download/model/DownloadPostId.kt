/*
 * Pairs a post id with a Long time; equality compares both.
 */
package com.veldevex.bullhorn.domain.download.model

data class DownloadPostId(val postId: String, val time: Long)
