/*
 * Caches a single reminded post by passing it to cachePosts as a one-item list.
 */
package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.domain.post.model.Post

import kotlin.collections.listOf

internal suspend fun PostRepositoryImpl.cacheRemindedPost(newPost: Post) { cachePosts(listOf(newPost)) }
