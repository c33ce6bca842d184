/*
 * Keeps an in-memory list of posts, publishes it through LiveData and mirrors it into a local
 * database, filling it from network loads. Network calls run on ioDispatcher, changes to the list
 * run on Dispatchers.Main.immediate, and database reads and writes run on defaultDispatcher.
 * Loaded DTOs first hand their users to UserRepository, then become LPost values merged by id into
 * the list, and are then cached. Callers get back ids, or Post values that need the post's user to
 * be known to UserRepository. Like and remind toggles change the stored post first and roll it
 * back if the request fails.
 */
package com.veldevex.bullhorn.data.repository.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.veldevex.bullhorn.data.database.app.post.PostDbDataSource
import com.veldevex.bullhorn.data.database.app.post.mapper.toDatabase
import com.veldevex.bullhorn.data.database.app.post.mapper.toDomain
import com.veldevex.bullhorn.data.net.common.mapper.toDto
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.post.mapper.toAutoplayDto
import com.veldevex.bullhorn.data.net.post.mapper.toDomain
import com.veldevex.bullhorn.data.net.post.mapper.toDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.response.ResponseCode
import com.veldevex.bullhorn.data.net.response.ResponseError
import com.veldevex.bullhorn.data.repository.post.mapper.toPost
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.post.model.PostStatus
import com.veldevex.bullhorn.domain.post.model.PostTranscript
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.addOrReplace
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dispatchers are constructor parameters with defaults, so they can be replaced with test
 * dispatchers.
 */
class PostRepositoryImpl(
    private val postDbDataSource: PostDbDataSource,
    internal val postNetDataSource: PostNetDataSource,
    private val userRepository: UserRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PostRepository {
    companion object {
        private const val AUTOPLAY_POSTS_LIMIT = 20
    }

    /**
     * The single mutable source of truth. The LiveData starts out holding this same list instance,
     * and each later change publishes a toList copy instead.
     */
    private var _posts: MutableList<LPost> = mutableListOf()
    private val postsLiveData: MutableLiveData<List<LPost>> = MutableLiveData(_posts)

    override fun getAllPostsLiveData(): LiveData<List<LPost>> = postsLiveData

    /**
     * Appends the database posts to whatever is already in the list. The database is read on the
     * default dispatcher, and the list is changed on the main thread.
     */
    override suspend fun initialize() {
        val posts = withContext(defaultDispatcher) {
            postDbDataSource.getPosts().map { it.toDomain() }
        }
        // LiveData.setValue must be called on the main thread. Main.immediate skips the redispatch
        // when the caller is already there.
        withContext(Dispatchers.Main.immediate) {
            _posts.addAll(posts)
            postsLiveData.value = _posts.toList()
        }
    }

    override fun getLPost(postId: String): LPost? {
        return _posts.firstOrNull { it.id == postId }
    }

    override fun getPost(postId: String): Post? {
        return getLPost(postId)?.let { convertPost(it) }
    }

    /**
     * Recomputes on every publish of the list. It yields null when no post has postId, or when the
     * post's user is not known to UserRepository.
     */
    override fun getPostLiveData(postId: String?): LiveData<Post?> {
        return postsLiveData
            .map { posts -> posts.firstOrNull { it.id == postId } }
            .map { post: LPost? -> post?.let { convertPost(it) } }
    }

    /**
     * The block gets the current post and returns its replacement. Nothing happens when the id is
     * not in the list. The result is not written to the database, and because it calls
     * doUpdatePost directly, it has to be called on the main thread.
     */
    override fun updatePostProperty(postId: String, block: LPost.() -> LPost) {
        getLPost(postId)?.let {
            doUpdatePost(block(it))
        }
    }

    /**
     * Returns null when UserRepository has no user for post.userId. Callers treat this as a post
     * that cannot be shown.
     */
    private fun convertPost(post: LPost): Post? {
        val user = userRepository.getUser(post.userId) ?: return null
        return post.toPost(user)
    }

    /**
     * A server Forbidden response is reported as PostNotFound. Every other throwable is left to
     * DataError.from.
     */
    private fun convertExceptionToDataError(e: Throwable): DataError {
        return when {
            e is ResponseError.ServerError && e.code == ResponseCode.Forbidden.code -> {
                DataError.PostNotFound
            }
            else -> DataError.from(e)
        }
    }

    /**
     * Only checks whether the request succeeds. The loaded DTO is thrown away and the list is not
     * changed.
     */
    override suspend fun checkPostAvailable(postId: String): Result<Unit> {
        return try {
            withContext(ioDispatcher) {
                postNetDataSource.loadPost(postId, null)
            }
            Result.success(Unit)
        } catch (ex: Throwable) {
            val error = convertExceptionToDataError(ex)
            Result.failure(error)
        }
    }

    /**
     * On success the post is merged into the list but not written to the database. Any failure,
     * and a missing user, both come back as null.
     */
    override suspend fun loadPost(postId: String): Post? =
        runCatching {
            withContext(ioDispatcher) { postNetDataSource.loadPost(postId, null) }
        }.fold(
            onSuccess = { convertPost(mapAndUpdatePost(it)) },
            onFailure = { null }
        )

    /**
     * Passing true marks the merged post as a profile load, and the result is cached. Failures
     * keep their mapped DataError.
     */
    override suspend fun loadPostProfile(
        postId: String,
        openContext: PageOpenContext
    ): Result<Unit> =
        runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPost(postId, openContext.toDto())
            }
        }.fold(
            onSuccess = {
                val post = mapAndUpdatePost(it, true)
                cachePosts(listOf(post))
                Result.success(Unit)
            },
            onFailure = { Result.failure(convertExceptionToDataError(it)) }
        )

    // The toggles below flip a post's like and reminder state: each reads the stored post,
    // flips one flag, saves it, sends the change to the network on the IO dispatcher, and
    // reverts the saved copy if that fails.

    override suspend fun togglePostLike(postId: String): Result<Unit> {
        // A post that is not in the list fails at once with a bare RuntimeException, before any
        // tracking or request.
        val post = getLPost(postId)?: return Result.failure(RuntimeException())
        val isLiked = post.liked
        val newPost = post.copy(liked = !isLiked)
        updatePost(newPost)

        // The event comes from the state before the flip: a post that was liked sends
        // UnlikeEpisode. The tracked data also comes from the old post.
        val trackEvent = if (isLiked) TrackEventBanner.UnlikeEpisode else TrackEventBanner.LikeEpisode
        val convertedPost = convertPost(post)
        val track = if (convertedPost != null) Tracker.toTracker(convertedPost) else null
        Tracker.trackUIEvent(TrackEventCategory.Explore, trackEvent, data = track)

        return runCatching {
            withContext(ioDispatcher) {
                // Receives the liked state from before the flip.
                togglePostLikeRequest(isLiked, postId)
            }
        }.fold(
            onSuccess = {
                this.cachePosts(listOf(newPost))
                Result.success(Unit)
            },
            onFailure = { exception ->
                updatePost(post)
                Result.failure(convertExceptionToDataError(exception))
            }
        )
    }

    override suspend fun togglePostRemind(postId: String): Result<Unit> {
        // Follows the same optimistic flip, persist and rollback order as the like toggle, but
        // sends no tracking event.
        val post = getLPost(postId)?: return Result.failure(RuntimeException())
        val newPost = post.copy(isReminded = !post.isReminded)
        updatePost(newPost)

        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.toggleRemind(postId)
            }
        }.fold(
            onSuccess = {
                this.cachePosts(listOf(newPost))
                Result.success(Unit)
            },
            onFailure = { exception ->
                updatePost(post)
                Result.failure(convertExceptionToDataError(exception))
            }
        )
    }

    /**
     * Loads and uploads playback offsets and loads the meeting room of a post,
     * running the network calls on the IO dispatcher and wrapping each outcome
     * in a Result.
     */
    override suspend fun loadPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int
    ): Result<PlaybackOffset> = runCatching {
        // The playback offset and meeting room results are returned as they are and never stored
        // in the post list.
        withContext(ioDispatcher) {
            postNetDataSource.loadPostPlaybackOffset(postId, timestamp, offset).toDomain()
        }
    }

    override suspend fun uploadPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffset
    ): Result<PlaybackOffset> = runCatching {
        withContext(ioDispatcher) {
            postNetDataSource.uploadPostPlaybackOffset(postId, playbackOffset.toDto()).toDomain()
        }
    }

    override suspend fun loadMeetingRoom(postId: String): Result<PostMeetingRoom> {
        return runCatching {
            withContext(ioDispatcher) { postNetDataSource.loadPostMeetingRoom(postId).toDomain() }
        }
    }

    override suspend fun loadPostByName(username: String, postName: String): Result<Post> {
        // getOrElse is inline, so the return inside it leaves loadPostByName early with the mapped
        // error.
        val postDto = kotlin.runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPostByName(username, postName)
            }
        }
            .getOrElse {
                return Result.failure(convertExceptionToDataError(it))
            }
        // The post is stored and cached even when the user lookup below fails, in which case
        // PostUserNotFound is returned.
        val lPost = mapAndUpdatePost(postDto)
        cachePosts(listOf(lPost))
        return convertPost(lPost)?.let {
            Result.success(it)
        } ?: Result.failure(DataError.PostUserNotFound)
    }

    override suspend fun loadUserPosts(userId: String, pageParams: PageQueryLoadParams): Result<MetaResult<List<String>>> {
        return kotlin.runCatching {
            val metaResult = withContext(ioDispatcher) {
                postNetDataSource.loadUserPosts(userId, pageParams)
            }
            // Stores and caches the page, then returns its meta with the post ids in server order.
            handlePostsMetaResult(metaResult)
        }
    }

    override suspend fun loadNetworkLiveNowPosts(
        networkId: String,
    ): Result<List<String>> = runCatching {
        val posts = withContext(ioDispatcher) {
            // Asks for a single page only, so only the first page of live posts is returned.
            postNetDataSource.loadNetworkLiveNowPosts(
                networkId,
                PageLoadParams.singlePage()
            )
        }
        handlePostsResult(posts).map { it.id }
    }

    override suspend fun loadNetworkScheduledPosts(
        networkId: String,
    ): Result<List<String>> = runCatching {
        val posts = withContext(ioDispatcher) {
            postNetDataSource.loadNetworkScheduledPosts(
                networkId,
                PageLoadParams.singlePage()
            )
        }
        handlePostsResult(posts).map { it.id }
    }

    override suspend fun loadNetworkFeaturedPosts(networkId: String): Result<List<String>> {
        return runCatching {
            // Same single-page load as the live and scheduled lists. The stored posts are reduced
            // to their ids.
            withContext(ioDispatcher) {
                postNetDataSource.loadNetworkFeaturedPosts(networkId, PageLoadParams.singlePage())
            }.let {
                handlePostsResult(it)
            }.map { post -> post.id }
        }
    }

    override suspend fun loadNetworkPosts(
        networkId: String,
        pageParams: PageQueryLoadParams,
        postStatus: PostStatus?,
    ): Result<MetaResult<List<String>>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadNetworkPosts(networkId, pageParams, postStatus)
            }.let {
                handlePostsMetaResult(it)
            }
        }
    }

    override suspend fun loadCategoryPosts(
        networkId: String,
        categoryId: String,
        pageParams: PageLoadParams
    ): Result<MetaResult<List<String>>> =
        runCatching {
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

    override suspend fun loadActualPosts(): Result<List<Post>> =
        runCatching {
            val posts = withContext(ioDispatcher) {
                postNetDataSource.loadActualPosts()
            }
            // Any exception from the request or from storing fails the Result here.
            handlePostsResult(posts)
        }.mapCatching { posts ->
            // Posts that cannot be converted are dropped
            posts.mapNotNull { convertPost(it) }
        }

    override suspend fun loadTranscript(postId: String): Result<PostTranscript> =
        runCatching {
            withContext(ioDispatcher) {
                postNetDataSource
                    .loadPostTranscript(postId)
                    .toDomain()
            }
        }

    /**
     * The Post list can be shorter than the limit, because posts whose user is unknown are
     * dropped.
     */
    override suspend fun loadAutoplayPosts(postId: String, sourceType: PostSourceType): Result<List<Post>> {
        return kotlin.runCatching {
            withContext(ioDispatcher) {
                // Requests at most AUTOPLAY_POSTS_LIMIT (20) posts, off the caller's dispatcher.
                postNetDataSource.loadAutoplayPosts(postId, AUTOPLAY_POSTS_LIMIT, sourceType.toAutoplayDto())
            }.let {
                handlePostsResult(it)
            }.mapNotNull { convertPost(it) }
        }
    }

    /**
     * Users are updated before the post so that convertPost can find the user afterwards. The
     * mapper gets the existing stored post, or null, for the same id.
     */
    private suspend fun mapAndUpdatePost(postDto: PostDto, isProfile: Boolean = false): LPost {
        userRepository.updatePostUsers(listOf(postDto.user))

        val post = postDto.toDomain(getLPost(postDto.id), isProfile)
        updatePost(post)

        return post
    }

    /**
     * Each user is sent once even if several posts share it, because users are de-duplicated by
     * id.
     */
    private suspend fun mapAndUpdateListPosts(posts: List<PostDto>): List<LPost> {
        //user part
        val postUsers = posts.map { it.user }
            .distinctBy { it.id }
        userRepository.updatePostUsers(postUsers)

        //posts part
        val posts = posts
            .map {
                // The list was already read by getLPost one line up. The lookup below reads it
                // again to keep the earlier profile flag.
                val post = it.toDomain(getLPost(it.id))
                val currentPost = _posts.firstOrNull { currentPost -> post.id == currentPost.id }
                if (currentPost != null) {
                    // List loads map without the profile flag. For example, a post stored with
                    // isProfileLoaded true keeps true after a feed reload, instead of taking the
                    // mapper's value.
                    post.copy(isProfileLoaded = currentPost.isProfileLoaded)
                } else {
                    post
                }
            }
        // The whole batch is merged before one publish, so observers see one update rather than
        // one per post.
        updatePosts(posts)
        return posts
    }

    private suspend fun updatePost(post: LPost) {
        withContext(Dispatchers.Main.immediate) {
            doUpdatePost(post)
        }
    }

    private fun doUpdatePost(post: LPost)  {
        // Entries are matched by id, so a post already in the list is replaced and not duplicated.
        _posts.addOrReplace(post, { p1, p2 -> p1.id == p2.id})
        // Publishing a copy gives observers a snapshot that later changes to the list do not
        // alter.
        postsLiveData.value = _posts.toList()
    }

    private suspend fun updatePosts(posts: List<LPost>) {
        withContext(Dispatchers.Main.immediate) {

            _posts.addOrReplace(posts, { p1, p2 -> p1.id == p2.id})
            postsLiveData.value = _posts.toList()
        }
    }

    /**
     * Stores, caches and returns the mapped posts in the order the server sent them.
     */
    private suspend fun handlePostsResult(posts: List<PostDto>): List<LPost> {
        val mappedPosts =  mapAndUpdateListPosts(posts)
        cachePosts(mappedPosts)
        return mappedPosts
    }

    private suspend fun handlePostsMetaResult(metaResult: MetaResult<List<PostDto>>): MetaResult<List<String>> {
        val mappedPosts =  mapAndUpdateListPosts(metaResult.data)
        cachePosts(mappedPosts)
        // The meta is passed through unchanged. The ids come from the DTOs, so they keep the
        // server order.
        return MetaResult(metaResult.meta, metaResult.data.map { it.id })
    }

    /**
     * Writes only the given posts, converted to database form. Posts already in the database are
     * not removed.
     */
    private suspend fun cachePosts(posts: List<LPost>) {
        withContext(defaultDispatcher) {
            postDbDataSource.updatePosts(posts.map { it.toDatabase() })
        }
    }
}
