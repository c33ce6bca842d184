/*
 * Runs playback of a live post by combining a listener session (through SessionDelegate) with a
 * native StreamPlayer. Initialisation refreshes the post, the bulletin, the meeting room when the
 * post is in a meeting, and a saved offset. It then either starts a session or opens the player
 * for ended posts. Live status changes from post updates or notifications, and session state
 * changes from onSessionStateChanged, decide when the player opens or stops and when sessions end.
 * streamMode (None, Live, Past, Ended) is kept in step with playerState and the player. Play,
 * pause and seek do nothing while voice is active.
 */
package com.veldevex.bullhorn.data.repository.player.client

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostLiveStatus
import com.veldevex.bullhorn.player.Player
import com.veldevex.bullhorn.player.StreamPlayer
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerStreamMode

import kotlinx.coroutines.launch

/**
 * @see [StreamPlayer]
 */
class LivePlayerClient(
    application: BullhornApplication,
    library: PlayerLibraryRepository,
    post: Post,
    settings: PlaybackSettings,
    listener: PlayerClient.Listener?,
    private val accountLiveData: LiveData<AccountUser?>,
    private val sessionDelegate: SessionDelegate,
) : PlayerClient(application, library, post, settings, listener) {
    companion object {
        /**
         * Compared with duration minus position in the same units as position; for example,
         * duration 60000 and position 52000 leave a gap of 8000, which is below 10000 and so
         * counts as live.
         */
        const val LIVE_THRESHOLD = 10_000
    }

    /**
     * Starts from the post and changes only through updateLiveStatus, which reacts to transitions.
     */
    private var liveStatus = post.liveStatus
    /**
     * Cached once loaded, so later inits reuse it; while it is null, startSession does nothing.
     */
    private var meetingRoom: PostMeetingRoom? = null

    private var streamMode = PlayerStreamMode.None
    private var sessionState = SessionUpdateState()
    /**
     * Session callbacks that arrive while this is set are dropped, so the end/start pair in
     * restartSession does not trigger onSessionStopped or onSessionStarted.
     */
    private var isSessionRestarting = false
    /**
     * A position of -1 marks the live edge; createNativePlayer reads it to choose Live over Past.
     */
    override var playerState = PlayerUpdateState(
        playingObjectId = PlayingObjectId.Post(postId),
        position = -1,
        duration = 0,
        playerStreamMode = streamMode
    )

    private var accountUser: AccountUser? = null
    /**
     * Kept as a field so the same instance can be removed in doDestroy.
     */
    private val accountObserver: (AccountUser?) -> Unit = {
        onAccountUserChanged(it)
    }

    override suspend fun doInit(position: Int?) {
        // observeForever delivers the current value if one is set, so accountUser may be known
        // before startSession runs below.
        accountLiveData.observeForever(accountObserver)
        postOnInitStarted()

        // 1. pull latest post data
        if (!updatePost()) {
            // Any failed step reports failure and stops, leaving the later steps for a retry.
            postOnInitFailed()
            return
        }

        // 2. pull latest bulletin data
        if (!updateBulletin()) {
            postOnInitFailed()
            return
        }

        // 3. pull latest meeting room data
        // wait until meeting room is loaded
        if (liveStatus.inMeeting()) {
            // Returns true without reloading when the room is already cached.
            if (!updateMeetingRoom()) {
                postOnInitFailed()
                return
            }
        }

        // 4. load last playback offset
        // wait until offset is loaded
        if (liveStatus.isLive() && position == null && streamMode == PlayerStreamMode.None) {
            // Only applies with no explicit start position and no stream mode chosen yet; a
            // positive offset replaces the -1 live edge, so the player starts in Past.
            val offset = loadPlaybackOffset()
            if (offset != null && offset > 0) {
                updatePlaybackPosition(offset)
            }
        }

        if (liveStatus.inMeeting()) {
            // Uses the same status value that onSessionStopped sets; the player is opened later by
            // onSessionStarted once the session becomes active.
            updatePlayerState(playerState.copy(playerStatus = 256))
            startSession()
        } else if (liveStatus.isEnded()) {
            // Ended posts play directly without a session; other statuses open nothing here.
            openNativePlayer()
        }
    }

    override fun doDestroy() {
        super.doDestroy()
        accountLiveData.removeObserver(accountObserver)
        // Ends the session whatever its current state.
        endSession()
    }

    override fun doRetry() {
        super.doRetry()
        // reset offset to live
        if (streamMode == PlayerStreamMode.Live) updatePlaybackPosition(-1)
        scope.launch {
            doInit(null)
        }
    }

    /**
     * Restart is deliberately a no-op for live posts.
     */
    override fun doRestart() { /* ignore */ }

    override fun doPlay() {
        // Blocked while voice is active in the session; the same guard applies to pause and seek.
        if (!isInCallQueue()) super.doPlay()
    }

    override fun doPause() {
        if (!isInCallQueue()) super.doPause()
    }

    override fun doSeekTo(position: Int, resume: Boolean) {
        if (!isInCallQueue()) super.doSeekTo(position, resume)
    }

    override fun doOnPositionChanged() {
        super.doOnPositionChanged()

        if (playerState.state == PlayerState.Playing) {
            // An active voice session always counts as live; otherwise being within LIVE_THRESHOLD
            // of the end does.
            val isLive = isInCallQueue() || (playerState.duration - playerState.position < LIVE_THRESHOLD)

            if (streamMode == PlayerStreamMode.Live && !isLive) {
                // switch to "live" to "past"
                updateStreamMode(PlayerStreamMode.Past)
            } else if (streamMode == PlayerStreamMode.Past && isLive) {
                // live reached. switch to "past" to "live"
                updateStreamMode(PlayerStreamMode.Live)
            }
        } else if (playerState.state == PlayerState.Paused && streamMode == PlayerStreamMode.Live) {
            // Pausing leaves the live edge, so a live stream becomes Past.
            updateStreamMode(PlayerStreamMode.Past)
        }
    }

    private fun isInCallQueue() = sessionState.isVoiceActive()

    override val bulletinUpdateMode: BulletinUpdateMode
        get() = if (liveStatus.isScheduled()) BulletinUpdateMode.PreShow else BulletinUpdateMode.Normal

    private suspend fun updateMeetingRoom(): Boolean {
        if (meetingRoom != null) return true

        val room = loadMeetingRoom()
        return if (room != null) {
            meetingRoom = room
            true
        } else false
    }

    private suspend fun loadMeetingRoom(): PostMeetingRoom? {
        val result = library.loadMeetingRoom(postId)
        // A failed load yields null, which makes doInit fail.
        return result.getOrNull()
    }

    override fun createNativePlayer(): Player {
        // This local value shadows the field; updateStreamMode compares it with the field and
        // applies it only when it differs.
        val streamMode = when {
            liveStatus.isEnded() -> PlayerStreamMode.Ended
            // position -1 marks the live edge
            liveStatus.isLive() -> if (playerState.position == -1) PlayerStreamMode.Live else PlayerStreamMode.Past
            else -> PlayerStreamMode.None
        }
        updateStreamMode(streamMode = streamMode)
        val playbackData = createPlaybackDataFromPost(post)
        return StreamPlayer(application, playbackData, settings, playerCallback, streamMode)
    }

    private fun onAccountUserChanged(user: AccountUser?) {
        accountUser = user
        // Null or anonymous users, or posts not in a meeting, cause no restart.
        if (user != null && !user.isAnonymous() && liveStatus.inMeeting()) {
            restartSession()
        }
    }

    private fun updateStreamMode(streamMode: PlayerStreamMode) {
        // Unchanged modes are ignored, so frequent position ticks do not emit repeated player
        // states.
        if (this.streamMode != streamMode) {
            this.streamMode = streamMode

            (player as StreamPlayer?)?.updateStreamMode(this.streamMode)

            updatePlayerState(playerState.copy(playerStreamMode = this.streamMode))
        }
    }

    private fun updateLiveStatus(newLiveStatus: PostLiveStatus) {
        // Repeated statuses are ignored; only entering Live or Ended triggers a handler.
        if (liveStatus != newLiveStatus) {
            liveStatus = newLiveStatus
            if (liveStatus.isLive()) {
                onLiveStarted()
            } else if (liveStatus.isEnded()) {
                onLiveEnded()
            }
        }
    }

    private fun onLiveStarted() {
        scope.launch {
            updateBulletin()
        }
        // If the session is not active yet, onSessionStarted opens the player instead.
        if (sessionState.isActive()) {
            openNativePlayer()
        }
    }

    private fun onLiveEnded() {
        updateStreamMode(PlayerStreamMode.Ended)
        // Ends the session unless it is already inactive.
        if (!sessionState.isInactive()) {
            endSession()
        }
    }

    /**
     * The time argument is not used; the same holds for onLiveEndedNotification.
     */
    fun onLiveStartedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Live)
    }

    fun onLiveEndedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Ended)
    }

    private fun restartSession() {
        isSessionRestarting = true
        endSession()
        startSession()
        isSessionRestarting = false
    }

    private fun startSession() {
        // Does nothing until the meeting room is loaded; a missing account sends empty strings for
        // id and name.
        meetingRoom?.also {
            sessionDelegate.startSession(
                SessionStartParams(
                    it.listenerUri,
                    accountUser?.id ?: "",
                    postId,
                    accountUser?.fullName ?: "",
                    it.jwt,
                    post
                )
            )
        }
    }

    private fun endSession() {
        sessionDelegate.endSession()
    }

    /**
     * Fragments are dropped unless the current player is a StreamPlayer.
     */
    fun onStreamMessage(message: StreamMessage) {
        (player as? StreamPlayer)?.onNewFragmentAvailable(message.url, message.part)
    }

    fun onSessionStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState) {
        // After destroy or during a restart, sessionState is not updated either.
        if (!isDestroyed && !isSessionRestarting) {
            this.sessionState = newState
            // Handlers fire only on the edges into active or inactive, not on repeated states.
            if (!oldState.isActive() && newState.isActive()) {
                onSessionStarted()
            } else if (!oldState.isInactive() && newState.isInactive()) {
                onSessionStopped()
            }
        }
    }

    private fun onSessionStarted() {
        if (liveStatus.isActive()) {
            openNativePlayer()
        } else {
            // A session that starts before the live status is active leaves the player paused with
            // status 128.
            updatePlayerState(playerState.copy(state = PlayerState.Paused, playerStatus = 128))
        }
    }

    private fun onSessionStopped() {
        if (liveStatus.inMeeting()) {
            // Marks failure only while in a meeting and stops the native player only if the status
            // is also active.
            updatePlayerState(playerState.copy(state = PlayerState.Failed, playerStatus = 256))

            if (liveStatus.isActive()) {
                stopNativePlayer()
            }
        }
    }

    override fun doOnPostUpdated(post: Post) {
        super.doOnPostUpdated(post)
        // Post refreshes are the second path, after notifications, that can change liveStatus.
        updateLiveStatus(post.liveStatus)
    }

    override fun doOnConnectionFailed() {
        super.doOnConnectionFailed()
        // A lost connection ends any session that is not already inactive.
        if (liveStatus.inMeeting() && !sessionState.isInactive()) {
            endSession()
        }
    }

    override suspend fun doLoadPlaybackOffset(): Int {
        val result = library.loadPlaybackOffset(postId, 0L, 0)
        // A failed load becomes 0, which doInit treats as having no saved offset.
        return result.getOrNull()?.offset ?: 0
    }

    override suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset) {
        // The status field is cleared before the offset is uploaded.
        val newPlaybackOffset = playbackOffset.copy(status = null)
        library.uploadPlaybackOffset(postId, newPlaybackOffset)
    }
}
