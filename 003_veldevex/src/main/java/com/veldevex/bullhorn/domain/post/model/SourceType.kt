/*
 * Lists the three kinds of post source that PostsSource can carry.
 */
package com.veldevex.bullhorn.domain.post.model

enum class SourceType {
    Default, Downloads, Playlist
}
