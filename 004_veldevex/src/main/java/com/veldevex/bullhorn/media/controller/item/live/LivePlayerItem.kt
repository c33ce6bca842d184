/*
 * Drives playback of a live post on top of PlayerClient. doInit loads the post, the bulletin and,
 * for in-meeting posts, the meeting room, then either starts a voice session through
 * SessionDelegate or opens the native player for an ended post. Live status changes arrive through
 * notifications or post updates, and session changes through onSessionStateChanged. Both feed the
 * shared liveStatus, sessionState and streamMode fields, which decide when the native player opens
 * or stops. The account observer is registered in doInit and must be removed in doDestroy; a
 * signed-in account change restarts the session.
 */
package com.veldevex.bullhorn.media.controller.item.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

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
import com.veldevex.bullhorn.media.compat.createPlaybackDataFromPost
import com.veldevex.bullhorn.media.compat.player.LivePlayer
import com.veldevex.bullhorn.media.compat.player.Player
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.model.PlayerStreamMode

import kotlinx.coroutines.launch

class LivePlayerItem(
    application: BullhornApplication,
    library: PlayerLibraryRepository,
    post: Post,
    settings: PlaybackSettings,
    listener: PlayerClient.Listener?,
    private val accountLiveData: LiveData<AccountUser>,
    private val sessionDelegate: SessionDelegate
) : PlayerClient(
    application,
    library,
    post,
    settings,
    listener
) {
    companion object {
        /**
         * Compared with duration minus position. For example, duration 60000 and position 52000
         * give a gap of 8000, which is under 10000, so playback counts as at the live edge.
         */
        const val LIVE_THRESHOLD = 10 * 1000
    }

    /**
     * Seeded from the post and afterwards changed only by updateLiveStatus, which also fires the
     * start and end handlers.
     */
    private var liveStatus = post.liveStatus
    private var meetingRoom: PostMeetingRoom? = null

    /**
     * Change this only through updateStreamMode, so the LivePlayer and playerState stay in step
     * with it.
     */
    private var streamMode = PlayerStreamMode.None

    private var sessionState = SessionUpdateState()
    /**
     * Set while restartSession runs, so onSessionStateChanged drops any transition reported during
     * the end/start pair.
     */
    private var isSessionRestarting = false

    override var playerState = PlayerUpdateState(
        id = PlayingObjectId.Post(postId),
        duration = -1,
        bufferedPosition = 0,
        streamMode = streamMode
    )

    private var accountUser: AccountUser? = null

    private val accountObserver: (AccountUser?) -> Unit = { account ->
        onAccountUserChanged(account)
    }

    /**
     * Kept as a field so removeObserver gets the exact instance passed to observeForever.
     */
    private val accountLiveObserver = Observer<AccountUser?> { accountObserver(it) }

    override suspend fun doInit(position: Int?) {
        // This must be paired with removeObserver in doDestroy. The stored observer keeps the same
        // instance for removal.
        accountLiveData.observeForever(accountLiveObserver)

        postOnInitStarted()

        // Each failed load stops init after reporting failure. The account observer stays
        // registered until doDestroy.
        if (!updatePost()) {
            postOnInitFailed()
            return
        }

        if (!updateBulletin()) {
            postOnInitFailed()
            return
        }

        // startSession does nothing without a meeting room, so a failed load here fails init.
        if (liveStatus.inMeeting()) {
            if (!updateMeetingRoom()) {
                postOnInitFailed()
                return
            }
        }

        // The saved offset is applied only when no explicit position was given and no stream mode
        // has been chosen yet. A missing offset or an offset of 0 leaves the position unchanged.
        if (liveStatus.isLive() && position == null && streamMode == PlayerStreamMode.None) {
            loadPlaybackOffset()?.let { offset ->
                if (offset > 0) {
                    updatePlaybackPosition(offset)
                }
            }
        }

        // Scheduled or other statuses stop here and wait for a live-status change.
        if (liveStatus.inMeeting()) {
            updatePlayerState(
                playerState.copy(
                    playbackState = 256
                )
            )
            startSession()
        } else if (liveStatus.isEnded()) {
            openNativePlayer()
        }
    }

    override fun doDestroy() {
        super.doDestroy()

        accountLiveData.removeObserver(accountLiveObserver)

        endSession()
    }

    /**
     * Resetting the position to -1 makes createNativePlayer choose Live again rather than Past.
     * doInit then re-registers the same observer instance, which LiveData ignores.
     */
    override fun doRetry() {
        super.doRetry()

        if (streamMode == PlayerStreamMode.Live) {
            updatePlaybackPosition(-1)
        }

        scope.launch {
            doInit(null)
        }
    }

    override fun doRestart() {
    }

    /**
     * While voice is active in the session, playback controls are ignored.
     */
    override fun doPlay() {
        if (!isInCallQueue()) {
            super.doPlay()
        }
    }

    override fun doPause() {
        if (!isInCallQueue()) {
            super.doPause()
        }
    }

    override fun doSeekTo(position: Int, resume: Boolean) {
        if (!isInCallQueue()) {
            super.doSeekTo(position, resume)
        }
    }

    override fun doOnPositionChanged() {
        super.doOnPositionChanged()
        when {
            playerState.state == PlayerState.Playing -> {
                // Being in the call queue always counts as the live edge, so the mode cannot fall
                // back to Past there.
                val isLiveEdge = isInCallQueue() || (playerState.duration - playerState.position) < LIVE_THRESHOLD

                if (streamMode == PlayerStreamMode.Live && !isLiveEdge) {
                    updateStreamMode(PlayerStreamMode.Past)
                } else if (streamMode == PlayerStreamMode.Past && isLiveEdge) {
                    updateStreamMode(PlayerStreamMode.Live)
                }
            }

            // Paused playback falls behind the live stream, so Live becomes Past.
            playerState.state == PlayerState.Paused -> {
                if (streamMode == PlayerStreamMode.Live) {
                    updateStreamMode(PlayerStreamMode.Past)
                }
            }
        }
    }

    private fun isInCallQueue(): Boolean {
        return sessionState.isVoiceActive()
    }

    /**
     * Scheduled posts get PreShow; every other status gets Normal.
     */
    override fun getBulletinUpdateMode() = if (liveStatus.isScheduled()) {
        BulletinUpdateMode.PreShow
    } else {
        BulletinUpdateMode.Normal
    }

    /**
     * The room is loaded once and then cached. A null load result leaves it unset and returns
     * false.
     */
    private suspend fun updateMeetingRoom(): Boolean {
        if (meetingRoom != null) {
            return true
        }

        loadMeetingRoom()?.let {
            meetingRoom = it
            return true
        }

        return false
    }

    private suspend fun loadMeetingRoom(): PostMeetingRoom? {
        return library.loadMeetingRoom(postId).getOrNull()
    }

    /**
     * The mode is chosen from status and position. A live post at position -1 opens at Live; a
     * live post at any other position, such as 30000, opens at Past. Posts that are neither live
     * nor ended get None.
     */
    override fun createNativePlayer(): Player {
        val nativeStreamMode = when {
            liveStatus.isEnded() -> PlayerStreamMode.Ended
            liveStatus.isLive() -> if (playerState.position == -1) {
                PlayerStreamMode.Live
            } else {
                PlayerStreamMode.Past
            }
            else -> PlayerStreamMode.None
        }
        updateStreamMode(nativeStreamMode)

        val data = createPlaybackDataFromPost(post)

        return LivePlayer(application, data, settings, playerCallback, nativeStreamMode)
    }

    /**
     * A null or anonymous user is stored but does not restart the session.
     */
    private fun onAccountUserChanged(user: AccountUser?) {
        accountUser = user

        if (user != null && !user.isAnonymous()) {
            if (liveStatus.inMeeting()) {
                restartSession()
            }
        }
    }

    /**
     * Repeated calls with the current mode do nothing. Otherwise the existing player, assumed to
     * be a LivePlayer, gets the new mode, and the mode is published in playerState.
     */
    private fun updateStreamMode(mode: PlayerStreamMode) {
        if (streamMode != mode) {
            streamMode = mode

            player?.let {
                (it as LivePlayer).updateStreamMode(streamMode)
            }

            updatePlayerState(
                playerState.copy(
                    streamMode = streamMode
                )
            )
        }
    }

    /**
     * A repeated status is ignored. A status that is neither live nor ended is only stored.
     */
    private fun updateLiveStatus(newLiveStatus: PostLiveStatus) {
        if (liveStatus != newLiveStatus) {
            liveStatus = newLiveStatus

            if (liveStatus.isLive()) {
                onLiveStarted()
            } else if (liveStatus.isEnded()) {
                onLiveEnded()
            }
        }
    }

    /**
     * If the session is not active yet, onSessionStarted opens the player once it becomes active.
     */
    private fun onLiveStarted() {
        scope.launch {
            updateBulletin()
        }

        if (sessionState.isActive()) {
            openNativePlayer()
        }
    }

    private fun onLiveEnded() {
        updateStreamMode(PlayerStreamMode.Ended)

        // The session is ended unless it is already inactive.
        if (!sessionState.isInactive()) {
            endSession()
        }
    }

    /**
     * The time argument is not used. Only the status changes.
     */
    fun onLiveStartedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Live)
    }

    fun onLiveEndedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Ended)
    }

    /**
     * sessionState is not updated during the restart, because onSessionStateChanged returns early
     * while the flag is set.
     */
    private fun restartSession() {
        isSessionRestarting = true

        endSession()
        startSession()

        isSessionRestarting = false
    }

    /**
     * Without a meeting room no session starts. Missing account data is sent as empty strings.
     */
    private fun startSession() {
        meetingRoom?.let {
            sessionDelegate.startSession(
                SessionStartParams(
                    liveUrl = it.listenerUri,
                    userId = accountUser?.id ?: "",
                    postId = postId,
                    fullName = accountUser?.fullName ?: "",
                    jwt = it.jwt,
                    post = post
                )
            )
        }
    }

    private fun endSession() {
        sessionDelegate.endSession()
    }

    /**
     * Fragments are dropped when no LivePlayer exists yet.
     */
    fun onStreamMessage(message: StreamMessage) {
        (player as? LivePlayer)?.onNewFragmentAvailable(message.url, message.part)
    }

    /**
     * Only two transitions act here: into active, and into inactive. Other changes just update
     * sessionState.
     */
    fun onSessionStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState) {
        if (isDestroyed || isSessionRestarting) {
            return
        }

        sessionState = newState

        when {
            !oldState.isActive() && newState.isActive() -> {
                onSessionStarted()
            }
            !oldState.isInactive() && newState.isInactive() -> {
                onSessionStopped()
            }
        }
    }

    /**
     * If the live status is not active, the state becomes Paused with playbackState 128 instead of
     * opening the player.
     */
    private fun onSessionStarted() {
        if (liveStatus.isActive()) {
            openNativePlayer()
        } else {
            updatePlayerState(
                playerState.copy(
                    state = PlayerState.Paused,
                    playbackState = 128
                )
            )
        }
    }

    /**
     * Failure is reported only for in-meeting posts. The native player is stopped only when the
     * live status is also active.
     */
    private fun onSessionStopped() {
        if (liveStatus.inMeeting()) {
            updatePlayerState(
                playerState.copy(
                    state = PlayerState.Failed,
                    playbackState = 256
                )
            )

            if (liveStatus.isActive()) {
                stopNativePlayer()
            }
        }
    }

    override fun doOnPostUpdated(post: Post) {
        super.doOnPostUpdated(post)

        updateLiveStatus(post.liveStatus)
    }

    /**
     * A lost connection ends a session that is not already inactive.
     */
    override fun doOnConnectionFailed() {
        super.doOnConnectionFailed()

        if (liveStatus.inMeeting() && !sessionState.isInactive()) {
            endSession()
        }
    }

    /**
     * A failed or empty load yields offset 0, which doInit ignores.
     */
    override suspend fun doLoadPlaybackOffset(): Int {
        return library.loadPlaybackOffset(postId, 0L, 0).getOrNull()?.offset ?: 0
    }

    /**
     * The version is cleared before upload, and any result of the upload call is discarded.
     */
    override suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset) {
        library.uploadPlaybackOffset(
            postId = postId, playbackOffset = playbackOffset.copy(version = null)
        )
    }
}
