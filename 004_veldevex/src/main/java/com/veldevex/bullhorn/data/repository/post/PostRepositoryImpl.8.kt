package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Category and favorite post loaders fetch posts on the IO dispatcher and pass the
 * result on for handling, with failures captured as Result values.
 */
class PostRepositoryImpl(
    private val postNetDataSource: PostNetDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : PostRepository {

    companion object

    /**
     * Failures from the network call or from handlePostsMetaResult come back as a failed Result
     * rather than being thrown.
     */
    override suspend fun loadCategoryPosts(
        networkId: String,
        categoryId: String,
        pageParams: PageLoadParams
    ): Result<MetaResult<List<String>>> =
        runCatching {
            // Only the fetch runs on ioDispatcher; the handling below resumes on the caller's
            // dispatcher.
            val categoryPostsMetaResult = withContext(ioDispatcher) {
                postNetDataSource.loadCategoryPosts(
                    networkId,
                    categoryId,
                    pageParams
                )
            }

            categoryPostsMetaResult.let {
                handlePostsMetaResult(it)
            }
        }

    /**
     * Same fetch-then-handle flow as loadCategoryPosts, with only paging parameters.
     */
    override suspend fun loadFavoritePosts(pageParams: PageLoadParams): Result<MetaResult<List<String>>> =
        runCatching {
            val favoritePostsMetaResult = withContext(ioDispatcher) {
                postNetDataSource.loadFavoritePosts(
                    pageParams
                )
            }

            favoritePostsMetaResult.let {
                handlePostsMetaResult(it)
            }
        }

}
