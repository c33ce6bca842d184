package com.veldevex.bullhorn.data.repository.post

import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.data.database.app.post.PostDbDataSource
import com.veldevex.bullhorn.data.database.app.post.mapper.toDatabase
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.utils.addOrReplace
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostRepositoryImpl(private val postDbDataSource: PostDbDataSource,
                         private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) : PostRepository {

    private var _posts = mutableListOf<LPost>()
    private val postsLiveData: MutableLiveData<List<LPost>> = MutableLiveData()

    private suspend fun updatePost(post: LPost) {
        // LiveData.value may only be set on the main thread, and keeping every change to _posts
        // there stops two threads from editing the list at once.
        withContext(Dispatchers.Main.immediate) {
            doUpdatePost(post)
        }
    }

    private fun doUpdatePost(post: LPost)  {
        _posts.addOrReplace(post, { p1, p2 -> p1.id == p2.id})
        // Observers get a copy, so later edits to _posts never change a list they already
        // received.
        postsLiveData.value = _posts.toList()
    }

    private suspend fun updatePosts(posts: List<LPost>) {
        withContext(Dispatchers.Main.immediate) {

            _posts.addOrReplace(posts, { p1, p2 -> p1.id == p2.id})
            postsLiveData.value = _posts.toList()
        }
    }

    private suspend fun handlePostsResult(posts: List<PostDto>): List<LPost> {
        val mappedPosts =  mapAndUpdateListPosts(posts)
        cachePosts(mappedPosts)
        return mappedPosts
    }

    private suspend fun handlePostsMetaResult(metaResult: MetaResult<List<PostDto>>): MetaResult<List<String>> {
        val mappedPosts =  mapAndUpdateListPosts(metaResult.data)
        cachePosts(mappedPosts)
        // Callers get only the post ids, in the order received, with meta passed through
        // unchanged.
        return MetaResult(metaResult.meta, metaResult.data.map { it.id })
    }

    private suspend fun cachePosts(posts: List<LPost>) {
        // The database write runs off the main thread.
        withContext(defaultDispatcher) {
            postDbDataSource.updatePosts(posts.map { it.toDatabase() })
        }
    }

    companion object
}
