/*
 * Delegates post-detail work to PostRepository and returns each result unchanged.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post

class LibraryPostDetails(
    private val postRepository: PostRepository
) {

    /**
     * Details count as loaded once the repository already returns a post for this id, and nothing
     * is fetched here.
     */
    fun isDetailsLoaded(postId: String): Boolean {
        return postRepository.getPost(postId) != null
    }

    suspend fun loadDetails(postId: String, openContext: PageOpenContext): Result<Unit> {
        return postRepository.loadPostProfile(postId, openContext)
    }

    suspend fun loadPostByName(userName: String, postName: String): Result<Post> {
        return postRepository.loadPostByName(userName, postName)
    }

}
