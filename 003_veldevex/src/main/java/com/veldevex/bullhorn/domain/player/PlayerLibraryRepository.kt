/*
 * Gives the player its data-access contract. It covers observable account, downloads, posts and
 * radios, plain lookups that may return null, and suspending operations that report failure inside
 * Result. Post, playback offset, meeting room, bulletin and autoplay data all flow through this
 * one interface, with bulletin operations keyed by bulletinId and message or question actions by
 * their own ids.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio

interface PlayerLibraryRepository {

    val accountLiveData: LiveData<AccountUser>

    val downloadsLiveData: LiveData<List<PostDownload>>

    fun getPostLiveData(postId: String): LiveData<Post>

    /**
     * Three ways to read a post: getPostLiveData observes it over time, findPostById is a
     * synchronous nullable lookup, and loadPost suspends and can also yield null.
     */
    fun findPostById(postId: String): Post?

    suspend fun loadPost(postId: String): Post?

    fun updatePostProperty(postId: String, block: (LPost) -> LPost)

    fun getRadioLiveData(postId: String): LiveData<Radio>

    fun findRadioById(radioId: String): Radio?

    suspend fun loadPlaybackOffset(postId: String, timestamp: Long, offset: Int): Result<PlaybackOffset>

    /**
     * The upload hands back a PlaybackOffset inside its Result, whereas updatePostPlaybackOffset
     * below is synchronous, returns nothing and cannot report failure.
     */
    suspend fun uploadPlaybackOffset(postId: String, playbackOffset: PlaybackOffset): Result<PlaybackOffset>

    fun updatePostPlaybackOffset(postId: String, playbackOffset: PlaybackOffset)

    suspend fun loadMeetingRoom(postId: String): Result<PostMeetingRoom>

    suspend fun loadBulletin(bulletinId: String, mode: BulletinUpdateMode): Result<Bulletin>

    suspend fun toggleQuestionLike(questionId: String): Result<Unit>

    suspend fun createBulletinMessage(bulletinId: String, text: String): Result<Unit>

    suspend fun createBulletinQuestion(bulletinId: String, text: String): Result<Unit>

    suspend fun chooseBulletinPollVariant(bulletinId: String, variantId: String): Result<BulletinPollVariant>

    /**
     * Messages are fetched by an Int page number, and the list arrives wrapped in MetaResult
     * inside Result, so callers unwrap twice.
     */
    suspend fun loadBulletinMessages(bulletinId: String, page: Int): Result<MetaResult<List<BulletinMessage>>>

    suspend fun sendMessageReaction(messageId: String, reaction: String): Result<Unit>

    /**
     * Unlike its neighbours this returns no Result, so a failure is not reported through the
     * return value.
     */
    suspend fun updateTranscript(postId: String)

    suspend fun loadAutoplayPosts(postId: String): Result<List<Post>>

}
