/*
 * Declares the data access the player layer needs, in three shapes. LiveData streams let the UI
 * observe downloads, the account, a post or a radio as they change. Non-suspending lookups return
 * a nullable value at once. Suspend calls hand back a Kotlin Result, so callers must handle
 * failure themselves instead of catching exceptions.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDownloadInfo
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.radio.model.Radio

interface PlayerLibraryRepository {
    val downloadsLiveData: LiveData<List<PostDownloadInfo>>
    val accountLiveData: LiveData<AccountUser>

    /**
     * The stream may emit null, so observers must handle a post that is absent or not yet loaded.
     */
    fun getPostLiveData(postId: String): LiveData<Post?>

    /**
     * Returns without suspending and yields null when nothing is found; loadPost below is the
     * suspending counterpart with the same nullable result.
     */
    fun findPostById(postId: String): Post?
    suspend fun loadPost(postId: String): Post?

    fun updatePostProperty(postId: String, block: LPost.() -> LPost)

    /**
     * Keyed by a parameter named postId, while findRadioById below takes a radioId.
     */
    fun getRadioLiveData(postId: String): LiveData<Radio?>

    fun findRadioById(radioId: String): Radio?

    suspend fun loadPlaybackOffset(postId: String, timestamp: Long, offset: Int): Result<PlaybackOffset>

    /**
     * Suspends and wraps the outcome in Result, unlike updatePostPlaybackOffset below, which
     * neither suspends nor reports success.
     */
    suspend fun uploadPlaybackOffset(postId: String, playbackOffset: PlaybackOffset): Result<PlaybackOffset>

    fun updatePostPlaybackOffset(postId: String, playbackOffset: PlaybackOffset)

    suspend fun loadMeetingRoom(postId: String): Result<PostMeetingRoom>

    /**
     * The mode argument picks a BulletinUpdateMode for the request; the loaded Bulletin comes back
     * inside Result.
     */
    suspend fun loadBulletin(bulletinId: String, mode: BulletinUpdateMode): Result<Bulletin>

    suspend fun toggleQuestionLike(questionId: String): Result<Unit>

    suspend fun createBulletinMessage(bulletinId: String, text: String): Result<Unit>

    suspend fun createBulletinQuestion(bulletinId: String, text: String): Result<Unit>

    /**
     * On success, yields the BulletinPollVariant the call returned rather than Unit.
     */
    suspend fun chooseBulletinPollVariant(bulletinId: String, variantId: String): Result<BulletinPollVariant>

    /**
     * Pages are requested by integer index, and each page's list of messages arrives wrapped in
     * MetaResult.
     */
    suspend fun loadBulletinMessages(bulletinId: String, page: Int): Result<MetaResult<List<BulletinMessage>>>

    suspend fun sendMessageReaction(messageId: String, reaction: String): Result<Unit>

    suspend fun updateTranscript(postId: String): Result<Unit>

    suspend fun loadAutoplayPosts(postId: String, sourceType: PostSourceType): Result<List<Post>>
}
