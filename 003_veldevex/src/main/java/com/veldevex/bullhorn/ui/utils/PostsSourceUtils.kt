/*
 * Builds PostsSource values, each holding an ordered list of post ids or a playlist id, plus a
 * SourceType that defaults to Default. The post-list builders differ only in which posts they keep
 * and in what order. Indexed builders need 0 <= index < posts.size, or they throw
 * IndexOutOfBoundsException.
 */
package com.veldevex.bullhorn.ui.utils

import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.domain.post.model.SourceType

fun newerPostsSource(
    post: Post,
    posts: List<Post>,
    sourceType: SourceType = SourceType.Default,
): PostsSource {
    // Keeps the given post only if it is in posts, plus the posts the isPublishedAfter check
    // accepts, sorted oldest first by publishedAt.
    return posts
        .filter { it.id == post.id || PostUiUtils.isPublishedAfter(it, post) }
        .sortedWith { p1, p2 -> compareValues(p1.base.publishedAt, p2.base.publishedAt) }
        .map { it.id }
        .let {
            PostsSource(postIds = it, type = sourceType)
        }
}

fun carouselPostsSource(
    index: Int,
    posts: List<Post>,
    sourceType: SourceType = SourceType.Default,
): PostsSource {
    // Rotates the list so it starts at index and wraps around: index 2 of [a, b, c, d] gives [c,
    // d, a, b].
    return mutableListOf<Post>()
        .apply {
            add(posts[index])
            addAll(posts.subList(index + 1, posts.size))
            addAll(posts.subList(0, index))
        }
        .map { it.id }
        .let {
            PostsSource(postIds = it, type = sourceType)
        }
}

fun orderedPostsSource(
    index: Int,
    posts: List<Post>,
    sourceType: SourceType = SourceType.Default,
): PostsSource {
    // Unlike the carousel, this drops the posts before index: index 2 of [a, b, c, d] gives [c,
    // d].
    return mutableListOf<Post>()
        .apply {
            add(posts[index])
            addAll(posts.subList(index + 1, posts.size))
        }
        .map { it.id }
        .let {
            PostsSource(postIds = it, type = sourceType)
        }
}

fun singlePostsSource(
    post: Post,
    sourceType: SourceType = SourceType.Default,
): PostsSource {
    return listOf(post.id)
        .let {
            PostsSource(postIds = it, type = sourceType)
        }
}

fun singlePostsSource(
    postId: String,
    sourceType: SourceType = SourceType.Default,
): PostsSource {
    return listOf(postId)
        .let {
            PostsSource(postIds = it, type = sourceType)
        }
}

/**
 * Sets only the playlist id and the Playlist type, passing no post ids.
 */
fun playlistPostsSource(uuid: String): PostsSource {
    return PostsSource(
        playlistId = uuid,
        type = SourceType.Playlist,
    )
}

fun autoPostsSource(
    posts: List<AutoPost>,
    sourceType: SourceType = SourceType.Default,
): PostsSource {
    // Keeps the auto posts in their given order.
    return posts
        .map { it.id }
        .let {
            PostsSource(postIds = it, type = sourceType)
        }
}
