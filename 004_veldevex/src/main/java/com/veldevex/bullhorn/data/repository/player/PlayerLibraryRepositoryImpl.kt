/*
 * Gives the media player one place to reach posts, radios, downloads, the account and live
 * bulletin data. Post, radio and account calls are passed straight to their own repositories,
 * while bulletin calls go to the network data source. Each bulletin call runs on the injected
 * dispatcher, which is IO unless a test passes another, and is wrapped in runCatching, so a thrown
 * exception comes back as a failed Result instead of reaching the caller. The class keeps no
 * mutable state of its own, so its methods can be called in any order.
 */
package com.veldevex.bullhorn.data.repository.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevex.bullhorn.data.net.api.InteractiveApi
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDownloadInfo
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.radio.model.Radio
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every collaborator is injected, so the dispatcher can be swapped for a test one to make the
 * network calls run synchronously.
 */
class PlayerLibraryRepositoryImpl(
    private val accountRepository: AccountRepository,
    private val libraryRepository: LibraryRepository,
    private val postRepository: PostRepository,
    private val radioRepository: RadioRepository,
    private val downloadRepository: DownloadRepository,
    private val playerNetDataSource: PlayerNetDataSource,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : PlayerLibraryRepository {

    /**
     * The account's LiveData holds null until an account is saved; observers get that null too.
     */
    @Suppress("UNCHECKED_CAST")
    override val accountLiveData: LiveData<AccountUser>
        get() = accountRepository.currentUserLiveData as LiveData<AccountUser>

    /**
     * The getter builds a new map and distinctUntilChanged chain on each access, so two reads give
     * two separate LiveData objects. Each download is wrapped with its own postId and false as the
     * third argument, and a mapped list equal to the one before it is not sent again.
     */
    override val downloadsLiveData: LiveData<List<PostDownloadInfo>>
        get() = downloadRepository.allDownloadsLiveData
            .map {
                it.map { download ->
                    PostDownloadInfo.create(download.postId, download, false)
                }
            }
            .distinctUntilChanged()

    override fun getPostLiveData(postId: String): LiveData<Post?> {
        return this.postRepository.getPostLiveData(postId)
    }

    /**
     * Returns null when postRepository has no such post. Otherwise it returns a copy whose
     * downloadInfo is rebuilt from the library's download record, so the result reflects the
     * current download state even if the stored post does not.
     */
    override fun findPostById(postId: String): Post? {
        return postRepository.getPost(postId)?.run {
            val postDownload = libraryRepository.downloads.findDownload(postId)
            copy(downloadInfo = PostDownloadInfo.create(postId, postDownload))
        }
    }

    override suspend fun loadPost(postId: String): Post? {
        return postRepository.loadPost(postId)
    }

    override fun updatePostProperty(postId: String, block: (LPost) -> LPost) {
        postRepository.updatePostProperty(postId, block)
    }

    override fun getRadioLiveData(postId: String): LiveData<Radio?> {
        return radioRepository.getRadioLiveData(postId)
    }

    override fun findRadioById(radioId: String): Radio? {
        return radioRepository.getRadio(radioId)
    }

    override suspend fun loadPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int
    ): Result<PlaybackOffset> {
        return this.postRepository.loadPlaybackOffset(postId, timestamp, offset)
    }

    override suspend fun uploadPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffset
    ): Result<PlaybackOffset> {
        return this.postRepository.uploadPlaybackOffset(postId, playbackOffset)
    }

    /**
     * A null completed flag keeps the post's current playbackCompleted value. Offset and timestamp
     * are always overwritten. For example, offset 120 with completed null changes only the
     * position and time.
     */
    override fun updatePostPlaybackOffset(postId: String, playbackOffset: PlaybackOffset) {
        this.postRepository.updatePostProperty(postId) { post ->
            post.copy(
                playbackCompleted = playbackOffset.completed ?: post.playbackCompleted,
                playbackOffset = playbackOffset.offset,
                playbackTimestamp = playbackOffset.timestamp
            )
        }
    }

    override suspend fun loadMeetingRoom(postId: String): Result<PostMeetingRoom> {
        return postRepository.loadMeetingRoom(postId)
    }

    override suspend fun loadBulletin(
        bulletinId: String,
        mode: BulletinUpdateMode
    ): Result<Bulletin> {
        // Any exception from the include build, the four network calls or the mappers becomes a
        // failed Result. Results already loaded are then dropped, so the caller gets either a
        // whole bulletin or nothing.
        return runCatching {
            // PreShow asks for poll variants under both the pre-show events and the bulletin
            // events, while Normal asks only for the bulletin events.
            val include = when (mode) {
                BulletinUpdateMode.PreShow -> InteractiveApi.Includes.build(
                    "pre_show_events.bulletin_tile.poll_variants",
                    "bulletin_events.bulletin_tile.poll_variants"
                )
                BulletinUpdateMode.Normal -> InteractiveApi.Includes.build(
                    "bulletin_events.bulletin_tile.poll_variants"
                )
            }

            // The four loads run one after another, each waiting for the one before. If the
            // bulletin load throws, the messages, questions and layout events are never requested.
            val loadedBulletin = withContext(dispatcher) {
                playerNetDataSource.loadBulletin(bulletinId, include)
                    .toDomain()
            }
            // Preload first page of messages, questions.
            val loadedMessages = withContext(dispatcher) {
                playerNetDataSource.loadBulletinMessages(bulletinId, page = 1)
            }
            val loadedQuestions = withContext(dispatcher) {
                playerNetDataSource.loadBulletinQuestions(bulletinId).map { it.toDomain() }
            }
            val loadedLayoutEvents = withContext(dispatcher) {
                playerNetDataSource.loadBulletinLayoutEvents(bulletinId).map { it.toDomain() }
            }

            // Messages and questions are merged into the bulletin's own containers through
            // setMessages and setQuestions, with isLastPage taken from the first page's meta, so
            // later paging knows whether more messages exist. Layout events replace whatever the
            // bulletin held.
            loadedBulletin.copy(
                messages = loadedBulletin.messages.setMessages(
                    loadedMessages.data.map { it.toDomain() },
                    isLastPage = loadedMessages.meta.isLastPage
                ),
                questions = loadedBulletin.questions.setQuestions(loadedQuestions),
                layoutEvents = loadedLayoutEvents
            )
        }
    }

    /**
     * Only whether the call threw matters here; any value the data source returns is discarded
     * into Result<Unit>.
     */
    override suspend fun toggleQuestionLike(questionId: String): Result<Unit> {
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource.toggleBulletinQuestionLike(questionId)
            }
        }
    }

    override suspend fun createBulletinMessage(bulletinId: String, text: String): Result<Unit> {
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource.createBulletinMessage(bulletinId, text)
            }
        }
    }

    override suspend fun createBulletinQuestion(bulletinId: String, text: String): Result<Unit> {
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource.createBulletinQuestion(bulletinId, text)
            }
        }
    }

    override suspend fun chooseBulletinPollVariant(
        bulletinId: String,
        variantId: String
    ): Result<BulletinPollVariant> {
        return runCatching {
            withContext(dispatcher) {
                // The chosen variant is mapped to the domain model on the dispatcher, so a mapping
                // error also becomes a failed Result.
                playerNetDataSource.chooseBulletinPollVariant(bulletinId, variantId).toDomain()
            }
        }
    }

    override suspend fun loadBulletinMessages(
        bulletinId: String,
        page: Int
    ): Result<MetaResult<List<BulletinMessage>>> {
        return runCatching {
            withContext(dispatcher) {
                // The server's paging meta is passed through unchanged, and only the message items
                // are mapped. Callers can therefore read isLastPage to stop asking for further
                // pages.
                val loadedMessages = playerNetDataSource.loadBulletinMessages(bulletinId, page)
                MetaResult(
                    meta = loadedMessages.meta,
                    data = loadedMessages.data.map { it.toDomain() }
                )
            }
        }
    }

    override suspend fun sendMessageReaction(messageId: String, reaction: String): Result<Unit> {
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource.sendMessageReaction(messageId, reaction)
            }
        }
    }

    /**
     * Unlike the bulletin calls there is no runCatching here. An exception from updateTranscript
     * goes to the caller, and otherwise the result is always success.
     */
    override suspend fun updateTranscript(postId: String): Result<Unit> {
        libraryRepository.transcripts.updateTranscript(postId)
        return Result.success(Unit)
    }

    override suspend fun loadAutoplayPosts(
        postId: String,
        sourceType: PostSourceType
    ): Result<List<Post>> {
        // Picking the autoplay queue for the given post and source type is left entirely to
        // postRepository.
        return this.postRepository.loadAutoplayPosts(postId, sourceType)
    }
}
