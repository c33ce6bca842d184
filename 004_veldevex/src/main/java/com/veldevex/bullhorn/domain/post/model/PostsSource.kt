/*
 * Describes where a list of posts comes from: explicit post ids, an optional playlist media id,
 * and a source type.
 */
package com.veldevex.bullhorn.domain.post.model

import android.os.Parcelable
import com.veldevex.bullhorn.media.model.PlayerMediaId
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PostsSource(
    val postIds: List<String> = emptyList(),
    val playlistMediaId: PlayerMediaId? = null,
    val sourceType: PostSourceType = PostSourceType.Default
) : Parcelable
