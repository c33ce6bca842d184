/*
 * Builds PostsSource queues of ids from a chosen post and a list: newer posts by publish date, a
 * wrap-around carousel, the tail of the list from the chosen post, a single post, a playlist media
 * id, or a whole auto-post list. When the chosen post is not in the list, the carousel and ordered
 * builders fall back to just that post's id. Each builder except the playlist one passes the
 * source type through, defaulting to Default.
 */
package com.veldevex.bullhorn.ui.mapper

import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.media.model.PlayerMediaId

/**
 * Keeps the given post plus posts published strictly after it, oldest first. Posts with no publish
 * date drop out unless they are the given post, and sortedBy puts a null date first. If the given
 * post is not in the list, its id is absent from the result.
 */
fun newerPostsSource(
    post: Post,
    posts: List<Post>,
    sourceType: PostSourceType = PostSourceType.Default
): PostsSource {
    return posts
        .filter {
            it.id == post.id ||
            with(PostUiUtils) {
                it isPublishedAfter post
            }
        }
        .sortedBy {
            it.base.publishedAt
        }
        .map {
            it.id
        }
        .let {
            PostsSource(
                postIds = it,
                sourceType = sourceType
            )
        }
}

/**
 * For example, ids [a, b, c, d] with post c give [c, d, a, b].
 */
fun carouselPostsSource(
    post: Post,
    posts: List<Post>,
    sourceType: PostSourceType = PostSourceType.Default
): PostsSource {
    val postIndex = posts.indexOfFirst {
        it.id == post.id
    }
    // Starts at the given post and wraps around to the posts before it
    val postIds = if (postIndex >= 0) {
        mutableListOf<Post>().apply {
            add(posts[postIndex])
            addAll(posts.subList(postIndex + 1, posts.size))
            addAll(posts.subList(0, postIndex))
        }.map {
            it.id
        }
    } else {
        listOf(post.id)
    }
    return PostsSource(
        postIds = postIds,
        sourceType = sourceType
    )
}

/**
 * Starts like the carousel but does not wrap: [a, b, c, d] with post c gives [c, d].
 */
fun orderedPostsSource(
    post: Post,
    posts: List<Post>,
    sourceType: PostSourceType = PostSourceType.Default
): PostsSource {
    val postIndex = posts.indexOfFirst {
        it.id == post.id
    }
    val postIds = if (postIndex >= 0) {
        mutableListOf<Post>().apply {
            add(posts[postIndex])
            addAll(posts.subList(postIndex + 1, posts.size))
        }.map {
            it.id
        }
    } else {
        listOf(post.id)
    }
    return PostsSource(
        postIds = postIds,
        sourceType = sourceType
    )
}

fun singlePostsSource(
    post: Post,
    sourceType: PostSourceType = PostSourceType.Default
) = PostsSource(
    postIds = listOf(post.id),
    sourceType = sourceType
)

fun singlePostsSource(
    postId: String,
    sourceType: PostSourceType = PostSourceType.Default
) = PostsSource(
    postIds = listOf(postId),
    sourceType = sourceType
)

/**
 * Only the playlist media id is set here; no post ids or source type are passed.
 */
fun playlistPostsSource(mediaId: PlayerMediaId) =
    PostsSource(
        playlistMediaId = mediaId
    )

/**
 * Keeps the list order as given, duplicates included.
 */
fun autoPostsSource(
    posts: List<AutoPost>,
    sourceType: PostSourceType = PostSourceType.Default
): PostsSource {
    return PostsSource(
        postIds = posts.map {
            it.id
        },
        sourceType = sourceType
    )
}

/**
 * Auto-post version of orderedPostsSource, with the same fallback to the single id when the post
 * is not found.
 */
fun orderedAutoPostsSource(
    post: AutoPost,
    posts: List<AutoPost>,
    sourceType: PostSourceType = PostSourceType.Default
): PostsSource {
    val postIndex = posts.indexOfFirst {
        it.id == post.id
    }
    val postIds = if (postIndex >= 0) {
        mutableListOf<AutoPost>().apply {
            add(posts[postIndex])
            addAll(posts.subList(postIndex + 1, posts.size))
        }.map {
            it.id
        }
    } else {
        listOf(post.id)
    }
    return PostsSource(
        postIds = postIds,
        sourceType = sourceType
    )
}
