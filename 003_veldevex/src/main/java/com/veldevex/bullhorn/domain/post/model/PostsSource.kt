/*
 * Parcelable description of which posts to show: explicit post ids, an optional playlist id and a
 * source kind, all defaulting to empty or Default.
 */
package com.veldevex.bullhorn.domain.post.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PostsSource(
        val postIds: List<String> = listOf(),
        val playlistId: String? = null,
        val sourceType: SourceType = SourceType.Default
): Parcelable
