/*
 * Gathers player-facing data behind one interface by forwarding most calls to the account, post,
 * radio, download and library repositories, and by calling the player network source directly for
 * live bulletin features. The player network calls in this class run on the injected dispatcher
 * inside runCatching, so their failures come back as a failed Result instead of being thrown.
 * Loading a bulletin makes four sequential requests and merges them into one domain object, and
 * later message pages come through loadBulletinMessages. Playback offsets are loaded or uploaded
 * through the post repository and written to the local post with updatePostPlaybackOffset.
 */
package com.veldevex.bullhorn.data.repository.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.api.InteractiveApi
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.model.PostDownload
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
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.radio.model.Radio
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dispatcher is applied only to the playerNetDataSource calls; calls delegated to the other
 * repositories run in the caller's context.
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

    override fun getAccountLiveData(): LiveData<AccountUser> {
        return accountRepository.getCurrentUserLiveData()
    }

    override fun getDownloadsLiveData(): LiveData<List<PostDownload>> {
        return downloadRepository.getAllDownloadsLiveData()
    }

    override fun getPostLiveData(postId: String): LiveData<Post> {
        return postRepository.getPostLiveData(postId)
    }

    /**
     * Returns null when the post repository has no post for the id. The download lookup runs only
     * when a post exists, and its result, which may be absent, goes into PostDownloadInfo.create
     * with the id.
     */
    override fun findPostById(postId: String): Post? {
        return postRepository.getPost(postId)?.let { post ->
            val download = libraryRepository.downloads.findDownload(postId = postId)
            post.copy(downloadInfo = PostDownloadInfo.create(postId, download))
        }
    }

    override suspend fun loadPost(postId: String): Post {
        return postRepository.loadPost(postId)
    }

    override fun updatePostProperty(postId: String, block: (LPost) -> LPost) {
        postRepository.updatePostProperty(postId = postId, block = block)
    }

    override fun getRadioLiveData(postId: String): LiveData<Radio> {
        return radioRepository.getRadioLiveData(postId = postId)
    }

    override fun findRadioById(radioId: String): Radio? {
        return radioRepository.getRadio(radioId)
    }

    override suspend fun loadPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int
    ): Result<PlaybackOffset> {
        return postRepository.loadPlaybackOffset(
            postId,
            timestamp,
            offset
        )
    }

    override suspend fun uploadPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffset
    ): Result<PlaybackOffset> {
        return postRepository
            .uploadPlaybackOffset(postId, playbackOffset)
    }

    /**
     * Mirrors a loaded or uploaded offset into the local post. A null completed flag keeps the
     * stored playbackCompleted, while offset and timestamp are always overwritten. For example,
     * completed=null with offset=120 leaves a finished post marked completed but moves its offset
     * to 120.
     */
    override fun updatePostPlaybackOffset(postId: String, playbackOffset: PlaybackOffset) {
        postRepository.updatePostProperty(postId = postId) { post ->
            post.copy(
                playbackCompleted = playbackOffset.completed ?: post.playbackCompleted,
                playbackOffset = playbackOffset.offset,
                playbackTimestamp = playbackOffset.timestamp,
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
        // The includes choose which related records the bulletin request expands. PreShow asks for
        // poll variants under both pre-show and bulletin events, and Normal asks only for those
        // under bulletin events.
        val includes = when (mode) {
            BulletinUpdateMode.PreShow -> InteractiveApi.Includes.build(
                "pre_show_events.bulletin_tile.poll_variants",
                "bulletin_events.bulletin_tile.poll_variants"
            )
            BulletinUpdateMode.Normal -> InteractiveApi.Includes.build(
                "bulletin_events.bulletin_tile.poll_variants"
            )
        }
        // The four requests run one after another, each switched onto the dispatcher. An exception
        // in any step turns the whole call into a failure, and no partly merged bulletin is
        // returned.
        return runCatching {
            val bulletin = withContext(dispatcher) {
                playerNetDataSource.loadBulletin(bulletinId, includes).toDomain()
            }
            val messages = withContext(dispatcher) {
                // Only page 1 of messages is fetched here. Whether that page is also the last
                // comes from its meta and is passed to setMessages, and further pages are
                // requested through loadBulletinMessages.
                playerNetDataSource.loadBulletinMessages(bulletinId, 1)
            }
            val questions = withContext(dispatcher) {
                playerNetDataSource.loadBulletinQuestions(bulletinId).map { it.toDomain() }
            }
            val layoutEvents = withContext(dispatcher) {
                playerNetDataSource.loadBulletinLayoutEvents(bulletinId).map { it.toDomain() }
            }
            // The fetched bulletin is the base. Layout events replace its list outright, while
            // messages and questions go through the setMessages and setQuestions of its existing
            // containers.
            bulletin.copy(
                layoutEvents = layoutEvents,
                messages = bulletin.messages.setMessages(
                    messages.data.map { it.toDomain() },
                    messages.meta.isLastPage()
                ),
                questions = bulletin.questions.setQuestions(questions)
            )
        }
    }

    /**
     * Here, and for message and question creation and reactions, the value returned by the network
     * call is not passed on, so callers see only success or failure.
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
                // Unlike the other actions, choosing a poll variant returns the server's variant,
                // mapped to the domain model.
                playerNetDataSource.chooseBulletinPollVariant(bulletinId, variantId).toDomain()
            }
        }
    }

    /**
     * Keeps the server meta unchanged so callers can continue paging, and maps only the data items
     * to domain messages.
     */
    override suspend fun loadBulletinMessages(bulletinId: String, page: Int): Result<MetaResult<List<BulletinMessage>>> {
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource.loadBulletinMessages(bulletinId, page).let { result ->
                    MetaResult(
                        meta = result.meta,
                        data = result.data.map { it.toDomain() }
                    )
                }
            }
        }
    }

    override suspend fun sendMessageReaction(messageId: String, reaction: String): Result<Unit> {
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource
                    .sendMessageReaction(messageId, reaction)
            }
        }
    }

    /**
     * Not wrapped in runCatching, so anything thrown by the transcript update reaches the caller.
     */
    override suspend fun updateTranscript(postId: String) {
        libraryRepository.transcripts.updateTranscript(postId)
    }

    override suspend fun loadAutoplayPosts(postId: String): Result<List<Post>> {
        return postRepository.loadAutoplayPosts(postId)
    }
}
