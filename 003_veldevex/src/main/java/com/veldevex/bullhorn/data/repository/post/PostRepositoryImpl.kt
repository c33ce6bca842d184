/*
 * Keeps an in-memory list of posts, seeded from a local database and refreshed from the network,
 * and publishes it through LiveData. initialize must run first so the list starts with the stored
 * rows. Network calls that return posts go through mapAndUpdatePost or mapAndUpdateListPosts:
 * these first hand the authors to the user repository, then merge each mapped post into the list
 * by id and re-emit it, and most callers then write the result back to the database through cache.
 * Internally posts are LPost, and they become Post only when their author is known to the user
 * repository. Like and remind toggles change the list before calling the network and put the old
 * post back if the call fails.
 */
package com.veldevex.bullhorn.data.repository.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.veldevex.bullhorn.data.database.post.PostDbDataSource
import com.veldevex.bullhorn.data.database.post.mapper.toDatabase
import com.veldevex.bullhorn.data.database.post.mapper.toDomain
import com.veldevex.bullhorn.data.database.post.model.PostDbo
import com.veldevex.bullhorn.data.net.common.mapper.toDto
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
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
 * Database reads and writes run on defaultDispatcher and network calls run on ioDispatcher; the
 * in-memory list is read and written on the caller's thread.
 */
class PostRepositoryImpl(
    private val postDbDataSource: PostDbDataSource,
    private val postNetDataSource: PostNetDataSource,
    private val userRepository: UserRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PostRepository {

    /**
     * This one list instance is the store for every lookup. postsLiveData is handed the same
     * reference on each change, so observers always see the current contents. Because LiveData's
     * value setter must be called on the main thread, every path that ends in updatePost or
     * updatePosts has to be called from there.
     */
    private val _posts = mutableListOf<LPost>()
    private val postsLiveData = MutableLiveData<List<LPost>>(_posts)

    override val allPostsLiveData: LiveData<List<LPost>>
        get() = postsLiveData

    /**
     * Each call appends the database rows to whatever the list already holds; it does not clear
     * the list first.
     */
    override suspend fun initialize() {
        withContext(defaultDispatcher) {
            postDbDataSource.getPosts()
        }.also { posts ->
            _posts.addAll(
                posts.map(PostDbo::toDomain)
            )
            // This runs after withContext returns, so the emission happens back on the caller's
            // thread rather than on defaultDispatcher.
            postsLiveData.value = _posts
        }
    }

    /**
     * Linear search by id. It returns null for a post that was never loaded from the database or
     * the network.
     */
    override fun getLPost(postId: String): LPost? {
        return _posts.find { it.id == postId }
    }

    override fun getPost(postId: String): Post? {
        return getLPost(postId)?.convertPost()
    }

    /**
     * Both map steps rerun on every emission of the whole list, so observers of one post are also
     * notified when other posts change. The result is null when the post is absent or its author
     * is not in the user repository.
     */
    override fun getPostLiveData(postId: String?): LiveData<Post?> {
        return postsLiveData.map { posts ->
            posts.find { it.id == postId }
        }.map { post ->
            post?.convertPost()
        }
    }

    /**
     * Does nothing when the id is unknown. The block's result replaces the post in memory only and
     * is not cached to the database.
     */
    override fun updatePostProperty(postId: String, block: LPost.() -> LPost) {
        val lPost = getLPost(postId)
        if (lPost != null) {
            updatePost(lPost.block())
        }
    }

    /**
     * Post needs its author. If userRepository has no user for userId, the result is null, even
     * though the LPost itself exists.
     */
    private fun LPost.convertPost(): Post? {
        val user = userRepository.getUser(userId)
        return user?.let {
            toPost(it)
        }
    }

    /**
     * A ServerError whose code equals ResponseCode.Forbidden's code becomes PostNotFound. Any
     * other error, including other server codes, goes through DataError.from.
     */
    private fun convertExceptionToDataError(error: Throwable): DataError {
        return if (error is ResponseError.ServerError && error.code == ResponseCode.Forbidden.code) {
            DataError.PostNotFound
        } else {
            DataError.from(error)
        }
    }

    /**
     * The loaded post is discarded and not stored. Success only means that the request did not
     * throw.
     */
    override suspend fun checkPostAvailable(postId: String): Result<Unit> {
        runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPost(postId, null)
            }
        }.onFailure {
            return Result.failure(convertExceptionToDataError(it))
        }
        return Result.success(Unit)
    }

    /**
     * Any failure collapses to null. A loaded post is merged into memory but, unlike in
     * loadPostProfile, is not cached to the database.
     */
    override suspend fun loadPost(postId: String): Post? {
        val post = runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPost(postId, null)
            }
        }.getOrNull()?.let {
            mapAndUpdatePost(it)
        }
        return post?.convertPost()
    }

    override suspend fun loadPostProfile(postId: String, openContext: PageOpenContext): Result<Unit> {
        val postDto = runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPost(postId, openContext.toDto())
            }
        }.getOrElse {
            return Result.failure(convertExceptionToDataError(it))
        }
        // isProfile = true is passed through to the mapper. The merged post is also written to the
        // database.
        mapAndUpdatePost(postDto, isProfile = true).cache()
        return Result.success(Unit)
    }

    /**
     * An unknown id fails with a bare RuntimeException before any state changes.
     */
    override suspend fun togglePostLike(postId: String): Result<Unit> {
        val currentPost = getLPost(postId)
        if (currentPost == null) {
            return Result.failure(RuntimeException())
        }

        val isLiking = currentPost.liked.not()
        val newPost = currentPost.copy(liked = isLiking)

        // Optimistic update: observers see the new like state before the server answers.
        updatePost(newPost)

        // The tracking event is sent before the request, so it fires even when the request later
        // fails. With an unknown author the post argument is null.
        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = if (isLiking) {
                TrackEventBanner.LikeEpisode
            } else {
                TrackEventBanner.UnlikeEpisode
            },
            post = with(Tracker) { currentPost.convertPost()?.toTracker() },
        )

        runCatching {
            withContext(ioDispatcher) {
                if (isLiking) {
                    postNetDataSource.likePost(postId)
                } else {
                    postNetDataSource.unlikePost(postId)
                }
            }
        }.onFailure {
            // Restores the snapshot taken before the toggle. This also overwrites any change made
            // to the same post while the request was in flight. Nothing is cached on this path.
            updatePost(currentPost)
            return Result.failure(convertExceptionToDataError(it))
        }.onSuccess {
            newPost.cache()
        }

        return Result.success(Unit)
    }

    /**
     * Same optimistic pattern as togglePostLike, but without tracking. The request carries no
     * direction, so the flipped isReminded flag only matches the server if the server also flips
     * its state.
     */
    override suspend fun togglePostRemind(postId: String): Result<Unit> {
        val currentPost = getLPost(postId)
        if (currentPost == null) {
            return Result.failure(RuntimeException())
        }

        val newPost = currentPost.copy(isReminded = !currentPost.isReminded)

        updatePost(newPost)

        runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.toggleRemind(postId)
            }
        }.onFailure {
            updatePost(currentPost)
            return Result.failure(convertExceptionToDataError(it))
        }.onSuccess {
            newPost.cache()
        }

        return Result.success(Unit)
    }

    /**
     * Failures are returned as raw exceptions and are not mapped through
     * convertExceptionToDataError. The same holds for uploadPlaybackOffset, loadMeetingRoom and
     * loadTranscript.
     */
    override suspend fun loadPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int
    ): Result<PlaybackOffset> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPostPlaybackOffset(postId, timestamp, offset).toDomain()
            }
        }
    }

    override suspend fun uploadPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffset
    ): Result<PlaybackOffset> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.uploadPostPlaybackOffset(postId, playbackOffset.toDto()).toDomain()
            }
        }
    }

    override suspend fun loadMeetingRoom(postId: String): Result<PostMeetingRoom> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPostMeetingRoom(postId).toDomain()
            }
        }
    }

    override suspend fun loadPostByName(username: String, postName: String): Result<Post> {
        val postDto = runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPostByName(username, postName)
            }
        }.getOrElse {
            return Result.failure(convertExceptionToDataError(it))
        }
        // The post is stored and cached before conversion, so it stays in memory and in the
        // database even when the call ends in PostUserNotFound.
        val post = mapAndUpdatePost(postDto)
        post.cache()
        val pm = post.convertPost()
        return if (pm != null) {
            Result.success(pm)
        } else {
            Result.failure(DataError.PostUserNotFound)
        }
    }

    /**
     * Posts are merged and cached as a side effect. The caller gets only the ids, in server order,
     * together with the server's meta.
     */
    override suspend fun loadUserPosts(
        userId: String,
        pageParams: PageQueryLoadParams,
    ): Result<MetaResult<List<String>>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadUserPosts(userId, pageParams)
            }
        }.mapCatching {
            it.handlePostsMetaResult()
        }
    }

    override suspend fun loadNetworkLiveNowPosts(networkId: String): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                // PageLoadParams.singlePage() is used here and in the two methods below, so none
                // of them takes paging input.
                postNetDataSource.loadNetworkLiveNowPosts(networkId, PageLoadParams.singlePage())
            }
        }.mapCatching {
            it.handlePostsResult().map(LPost::id)
        }
    }

    override suspend fun loadNetworkScheduledPosts(networkId: String): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadNetworkScheduledPosts(networkId, PageLoadParams.singlePage())
            }
        }.mapCatching {
            it.handlePostsResult().map(LPost::id)
        }
    }

    override suspend fun loadNetworkFeaturedPosts(networkId: String): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadNetworkFeaturedPosts(networkId, PageLoadParams.singlePage())
            }
        }.mapCatching {
            it.handlePostsResult().map(LPost::id)
        }
    }

    override suspend fun loadNetworkPosts(
        networkId: String,
        pageParams: PageQueryLoadParams,
        postStatus: PostStatus?
    ): Result<MetaResult<List<String>>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadNetworkPosts(networkId, pageParams, postStatus)
            }
        }.mapCatching {
            it.handlePostsMetaResult()
        }
    }

    override suspend fun loadFavoritePosts(pageParams: PageLoadParams): Result<MetaResult<List<String>>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadFavoritePosts(pageParams)
            }
        }.mapCatching {
            it.handlePostsMetaResult()
        }
    }

    override suspend fun loadActualPosts(): Result<List<Post>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadActualPosts()
            }
        }.mapCatching {
            // Posts whose author is unknown are dropped from the returned list but remain stored
            // and cached.
            it.handlePostsResult().mapNotNull { post ->
                post.convertPost()
            }
        }
    }

    override suspend fun loadTranscript(postId: String): Result<PostTranscript> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPostTranscript(postId).toDomain()
            }
        }
    }

    override suspend fun loadAutoplayPosts(postId: String): Result<List<Post>> {
        return runCatching {
            withContext(ioDispatcher) {
                // The number of posts requested is fixed at 20.
                postNetDataSource.loadAutoplayPosts(postId, 20)
            }
        }.mapCatching {
            it.handlePostsResult().mapNotNull { post ->
                post.convertPost()
            }
        }
    }

    private suspend fun mapAndUpdatePost(
        postDto: PostDto,
        isProfile: Boolean = false,
    ): LPost {
        // The author is registered before mapping, so the convertPost call made right after finds
        // the user.
        userRepository.updatePostUsers(listOf(postDto.user))
        // The existing LPost, or null, is passed to the mapper along with the DTO.
        val post = postDto.toDomain(getLPost(postDto.id), isProfile)
        updatePost(post)
        return post
    }

    private suspend fun mapAndUpdateListPosts(posts: List<PostDto>): List<LPost> {
        // Authors are deduplicated by id, so a page where one user wrote several posts sends that
        // user once.
        val postUsers = posts.map {
            it.user
        }.distinctBy { it.id }
        userRepository.updatePostUsers(postUsers)

        val mappedPosts = posts.map { postDto ->
            val post = postDto.toDomain(getLPost(postDto.id))
            // This looks up the same pre-merge entry as getLPost above. A list load keeps the
            // isProfileLoaded flag the stored copy already had instead of taking the mapper's
            // value.
            val currentPost = _posts.find { it.id == post.id }
            if (currentPost != null) {
                post.copy(isProfileLoaded = currentPost.isProfileLoaded)
            } else {
                post
            }
        }

        updatePosts(mappedPosts)
        return mappedPosts
    }

    private fun updatePost(post: LPost) {
        // Matches by id. A post already in the list is replaced in place, and a new one is added.
        _posts.addOrReplace(post) { item1, item2 ->
            item1.id == item2.id
        }
        // Reassigning the same list instance still triggers an emission, which is the only way
        // observers learn of the in-place change.
        postsLiveData.value = _posts
    }

    private fun updatePosts(posts: List<LPost>) {
        _posts.addOrReplace(posts) { item1, item2 ->
            item1.id == item2.id
        }
        postsLiveData.value = _posts
    }

    private suspend fun List<PostDto>.handlePostsResult(): List<LPost> {
        val posts = mapAndUpdateListPosts(this)
        posts.cache()
        return posts
    }

    private suspend fun MetaResult<List<PostDto>>.handlePostsMetaResult(): MetaResult<List<String>> {
        val posts = mapAndUpdateListPosts(this.data)
        posts.cache()
        // The ids are taken from the DTOs in their original order. Duplicate ids in a page are
        // kept in the result even though only one post is stored per id.
        return MetaResult(this.meta, this.data.map { it.id })
    }

    private suspend fun List<LPost>.cache() {
        // Every LPost is converted to its database model and written in a single updatePosts call
        // on defaultDispatcher.
        withContext(defaultDispatcher) {
            postDbDataSource.updatePosts(
                this@cache.map { postModel ->
                    postModel.toDatabase()
                }
            )
        }
    }

    /**
     * Wraps the single post in a one-element list so that single and batch writes share the same
     * database path.
     */
    private suspend fun LPost.cache() {
        listOf(this).cache()
    }
}
