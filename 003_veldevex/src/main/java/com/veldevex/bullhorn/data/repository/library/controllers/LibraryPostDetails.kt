/*
 * Passes calls straight to the post repository: a loaded check that is true when getPost returns a
 * post, and loads by post id or by user and post name.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post

class LibraryPostDetails(
    private val postRepository: PostRepository
) {
    fun isDetailsLoaded(postId: String): Boolean = postRepository.getPost(postId) != null

    suspend fun loadDetails(postId: String, openContext: PageOpenContext): Result<Unit> =
        postRepository.loadPostProfile(postId, openContext)

    suspend fun loadPostByName(userName: String, postName: String): Result<Post> =
        postRepository.loadPostByName(userName, postName)
}
