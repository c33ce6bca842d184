/*
 * Plays a live post on top of the shared Player base. It chooses between a meeting session, a
 * timed live stream and a native player for ended posts. doInit loads the post, the bulletin and,
 * while in a meeting, the meeting room, then starts a session through the delegate or opens the
 * native player. Later changes arrive through notifications, post updates and
 * onSessionStateChanged, which refresh the cached liveStatus and sessionState read by the play,
 * pause, seek and mode-switch logic. Stream mode is kept in step across this object, the stream
 * client and the published player state.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.data.net.player.mapper.toDto
import com.veldevex.bullhorn.data.repository.player.client.PlayerClient
import com.veldevex.bullhorn.data.repository.player.client.StreamPlayerClient
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.player.model.StreamMode
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostLiveStatus
import com.telvovia.commonlib.utils.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LivePlayer(
    application: BullhornApplication,
    playerNetDataSource: PlayerNetDataSource,
    dispatcher: CoroutineDispatcher,
    post: Post,
    settings: PlaybackSettings,
    listener: Player.Listener?,
    private val sessionDelegate: SessionDelegate
) : Player(application, playerNetDataSource, dispatcher, post, settings, listener) {

    companion object {
        private val LOGGER = Log.Logger(Player::class.java)
        /**
         * Gap between duration and position below which a playing stream counts as live. For
         * example, duration 600000 and position 595000 differ by 5000, so the stream stays Live.
         */
        const val LIVE_THRESHOLD = 10000
    }

    /**
     * Starts from the constructor's post and changes only through updateLiveStatus, which also
     * runs the start and end handlers.
     */
    private var liveStatus: PostLiveStatus = post.liveStatus
    private var meetingRoom: PostMeetingRoom? = null
    /**
     * Starts as None, so the first updateStreamMode call from createNativePlayer always differs
     * and publishes the mode.
     */
    private var streamMode: StreamMode = StreamMode.None
    /**
     * Last state passed to onSessionStateChanged, or a default-constructed state until then.
     */
    private var sessionState: SessionUpdateState = SessionUpdateState()

    /**
     * Position -1 means no start position was chosen, which createNativePlayer maps to Live rather
     * than Past.
     */
    override var playerState: PlayerUpdateState =
        PlayerUpdateState(postId = postId, position = -1, duration = 0, streamMode = streamMode)

    /**
     * Each loading step ends init with postOnInitFailed as soon as it returns false, so later
     * steps run only after earlier ones succeed.
     */
    override suspend fun doInit(position: Int?) {
        LOGGER.d("start")
        postOnInitStarted()

        LOGGER.d("start updatePost")
        if (!updatePost()) {
            postOnInitFailed()
            return
        }

        LOGGER.d("start updateBulletin")
        if (!updateBulletin()) {
            postOnInitFailed()
            return
        }

        LOGGER.d("start updateMeetingRoom")
        if (liveStatus.inMeeting() && !updateMeetingRoom()) {
            postOnInitFailed()
            return
        }

        // resume from the stored offset only on a fresh live start
        if (liveStatus.isLive() && position == null && streamMode == StreamMode.None) {
            // A null or zero offset leaves the position at -1, so the stream opens in Live mode.
            loadPlaybackOffset()?.let {
                if (it > 0) {
                    updatePlaybackPosition(it)
                }
            }
        }

        if (liveStatus.inMeeting()) {
            LOGGER.d("start startSession")
            // For a meeting the native player is not opened here; onSessionStarted or
            // onLiveStarted opens it once the session is active.
            updatePlayerState(playerState.copy(flags = 128))
            meetingRoom?.let {
                sessionDelegate.startSession(SessionStartParams(it.listenerUri, "", postId, "", it.jwt, post))
            }
        } else if (liveStatus.isEnded()) {
            LOGGER.d("start openNativePlayer")
            openNativePlayer()
        }
    }

    override fun doDestroy() {
        // Called whether or not a session was ever started.
        sessionDelegate.endSession()
        super.doDestroy()
    }

    override fun doRetry() {
        super.doRetry()
        if (streamMode == StreamMode.Live) {
            // Resetting to -1 makes the rebuilt client start in Live mode, since
            // createNativePlayer maps -1 to Live.
            updatePlaybackPosition(-1)
        }
        scope.launch {
            // Passing null lets doInit restore the stored offset again, but only if streamMode is
            // None at that point.
            doInit(null)
        }
    }

    override fun doRestart() {
        // restart is disabled for live streams
    }

    override fun doPlay() {
        // While voice is active in the session, play, pause and seek requests are ignored.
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

        // switch between modes based on available position/duration
        if (playerState.state == PlayerState.Playing) {
            // An active voice session counts as live whatever the position is.
            val isLive = isInCallQueue() || (playerState.duration - playerState.position < LIVE_THRESHOLD)
            if (streamMode == StreamMode.Live && !isLive) {
                updateStreamMode(StreamMode.Past)
            } else if (streamMode == StreamMode.Past && isLive) {
                updateStreamMode(StreamMode.Live)
            }
        } else if (playerState.state == PlayerState.Paused) {
            // A paused Live stream is downgraded to Past. It returns to Live only when it is
            // playing again within LIVE_THRESHOLD of the duration.
            if (streamMode == StreamMode.Live) {
                updateStreamMode(StreamMode.Past)
            }
        }
    }

    private fun isInCallQueue(): Boolean {
        return sessionState.isVoiceActive()
    }

    override fun getBulletinUpdateMode(): BulletinUpdateMode {
        return if (liveStatus.isScheduled()) BulletinUpdateMode.PreShow else BulletinUpdateMode.Normal
    }

    private suspend fun updateMeetingRoom(): Boolean {
        // A cached room is reused across retries, so only the first successful load calls the
        // network.
        if (meetingRoom != null) {
            return true
        }
        meetingRoom = loadMeetingRoom() ?: return false
        return true
    }

    private suspend fun loadMeetingRoom(): PostMeetingRoom? {
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource.loadPostMeetingRoom(postId).toDomain()
            }
        }.getOrNull()
    }

    override fun createNativePlayer(): PlayerClient {
        // Ended takes priority over Live. Between Live and Past, the choice depends only on
        // whether a start position was set.
        val streamMode = if (liveStatus.isEnded()) {
            StreamMode.Ended
        } else if (liveStatus.isLive()) {
            if (playerState.position == -1) StreamMode.Live else StreamMode.Past
        } else {
            StreamMode.None
        }

        updateStreamMode(streamMode)
        return StreamPlayerClient(application, post, settings, clientCallback, streamMode)
    }

    private fun updateStreamMode(newStreamMode: StreamMode) {
        if (streamMode != newStreamMode) {
            streamMode = newStreamMode
            (client as StreamPlayerClient?)?.updateStreamMode(streamMode)
            updatePlayerState(playerState.copy(streamMode = streamMode))
        }
    }

    private fun updateLiveStatus(newLiveStatus: PostLiveStatus) {
        // A repeated status is ignored, so each handler runs once per actual change.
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
        // The bulletin refresh runs in the background and its result is ignored. The native player
        // opens here only if the session is already active; otherwise onSessionStarted opens it
        // later.
        scope.launch {
            updateBulletin()
        }
        if (sessionState.isActive()) {
            openNativePlayer()
        }
    }

    private fun onLiveEnded() {
        updateStreamMode(StreamMode.Ended)
        // Ends the session unless it is already inactive, so an ended post never keeps a live
        // session.
        if (!sessionState.isInactive()) {
            sessionDelegate.endSession()
        }
    }

    fun onLiveStartedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Live)
    }

    fun onLiveEndedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Ended)
    }

    fun onStreamMessage(message: StreamMessage) {
        (client as? StreamPlayerClient)?.onStreamMessage(message)
    }

    fun onSessionStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState) {
        LOGGER.d("onSessionStateChanged $oldState $newState")
        this.sessionState = newState
        // Transitions are found by comparing the old and new states, so repeated active or
        // inactive reports trigger nothing.
        if (!oldState.isActive() && newState.isActive()) {
            onSessionStarted()
        } else if (!oldState.isInactive() && newState.isInactive()) {
            onSessionStopped()
        }
    }

    private fun onSessionStarted() {
        LOGGER.d("onSessionStarted")
        // Before the stream is active, an active session only publishes a paused state with flags
        // 64. The player opens later through onLiveStarted.
        if (liveStatus.isActive()) {
            LOGGER.d("onSessionStarted openNativePlayer")
            openNativePlayer()
        } else {
            LOGGER.d("onSessionStarted waiting room")
            updatePlayerState(playerState.copy(state = PlayerState.Paused, flags = 64))
        }
    }

    private fun onSessionStopped() {
        LOGGER.d("onSessionStopped")
        if (liveStatus.inMeeting()) {
            // Losing the session during a meeting publishes Failed. The native player is stopped
            // only if the stream was already active.
            updatePlayerState(playerState.copy(state = PlayerState.Failed, flags = 128))
            if (liveStatus.isActive()) {
                stopNativePlayer()
            }
        }
    }

    override fun doOnPostUpdated(post: Post) {
        super.doOnPostUpdated(post)
        updateLiveStatus(post.liveStatus)
    }

    override fun doOnConnectionFailed() {
        super.doOnConnectionFailed()

        // A lost connection during a meeting also ends the session, which then reports inactive
        // through onSessionStateChanged.
        if (liveStatus.inMeeting() && !sessionState.isInactive()) {
            sessionDelegate.endSession()
        }
    }

    override suspend fun doLoadPlaybackOffset(): Int {
        val playbackOffset = runCatching {
            withContext(dispatcher) {
                // The request always uses revision 0 and segment 0.
                playerNetDataSource.loadPostPlaybackOffset(postId, revision = 0, segment = 0).toDomain()
            }
        }.getOrNull()
        // A failure or missing offset yields 0, which doInit treats as nothing to restore.
        return playbackOffset?.offset ?: 0
    }

    override suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset) {
        // The tag is cleared before upload. Upload errors are swallowed and the mapped response is
        // discarded.
        val newPlaybackOffset = playbackOffset.copy(tag = null)
        runCatching {
            withContext(dispatcher) {
                playerNetDataSource.uploadPostPlaybackOffset(postId, newPlaybackOffset.toDto()).toDomain()
            }
        }
    }
}
