/*
 * Plays one post through a legacy native player, a voice session delegate and repository calls,
 * and merges all three into one PlayerUpdateState reported to the listener. open() launches doInit
 * on the main scope. doInit loads the post, the bulletin, the meeting room and possibly a saved
 * offset, then starts a session for a meeting or opens the native player for an ended post. Native
 * player callbacks go through onNativePlayerStateChanged into updatePlayerState, which uploads
 * offsets when playback leaves Playing and arms a periodic upload. Session changes and live
 * start/end notifications decide when the player opens or fails. Teardown finishes in doDestroy,
 * which runs when a Destroyed state arrives without the Complete or Error flags.
 */
package com.veldevex.bullhorn.media.client.live.legacy

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostLiveStatus
import com.veldevex.bullhorn.media.client.live.LivePlayerClient
import com.veldevex.bullhorn.media.client.live.legacy.model.PlaybackData
import com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState as NativePlayerState
import com.veldevex.bullhorn.media.client.live.legacy.model.PlayerStateFlags as NativePlayerStateFlags
import com.veldevex.bullhorn.media.client.live.legacy.model.PlayerUpdateState as NativePlayerUpdateState
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.model.PlayerConstants
import com.veldevex.bullhorn.media.model.PlayerStreamMode
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.NetworkStatus
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LegacyLivePlayerClient(
    private val application: BullhornApplication,
    private val library: PlayerLibraryRepository,
    post: Post,
    private var settings: PlaybackSettings,
    private val listener: LivePlayerClient.Listener?,
    private val accountLiveData: LiveData<AccountUser>,
    private val sessionDelegate: SessionDelegate,
) : LivePlayerClient {
    
    /**
     * Runs init and bulletin loads on the main thread; doDestroy cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Kept apart from scope so that cancelling scope in doDestroy does not cancel an offset upload
     * launched just before teardown.
     */
    private val uploadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    
    /**
     * Main-looper handler that fires the delayed offset upload while playing.
     */
    private val handler = Handler(Looper.getMainLooper())
    override val postId: String = post.id
    /**
     * Taken from the constructor's post, so updateBulletin keeps using this bulletin id after post
     * is replaced by the loaded one.
     */
    private val postBulletin = post.base.bulletin
    
    /**
     * Passed to the native player's init; doReopenNativePlayer refreshes it from whether the old
     * player was playing.
     */
    private var shouldPlay = true
    /**
     * Once set, updatePlayerState and onSessionStateChanged ignore all further input.
     */
    private var isDestroyed = false
    
    override val trackEventData = Tracker.toTracker(post)
    
    private var timeStamp = DateTimeUtils.currentTimeSeconds()
    
    var post = post
        private set
    
    /**
     * The setter notifies the listener on every assignment, even when the value is unchanged.
     */
    private var bulletin: Bulletin? = null
        set(value) {
            field = value
            listener?.onBulletinChanged(this, value)
        }
    
    private var player: LegacyLivePlayer? = null
    
    private val playerCallback = object : LegacyLivePlayer.Callback {
        // Events from a player that is no longer current, such as one stopped during a reopen, are
        // dropped so they cannot overwrite the new player's state or clear the player field.
        override fun onStateChanged(player: LegacyLivePlayer, state: NativePlayerUpdateState) {
            if (player == this@LegacyLivePlayerClient.player) {
                onNativePlayerStateChanged(state)
            }
        }
    }
    
    /**
     * Allows only one upload in flight; any upload requested meanwhile is dropped, not queued.
     */
    private var isPositionUploading = false
    /**
     * Seeded from the constructor's post; updatePost replaces it through updateLiveStatus so the
     * transition hooks run.
     */
    private var liveStatus = post.liveStatus
    
    private var meetingRoom: PostMeetingRoom? = null
    
    private var streamMode: PlayerStreamMode = PlayerStreamMode.None
    
    /**
     * The latest state pushed by the delegate; isInCallQueue is derived from it.
     */
    private var sessionState = SessionUpdateState()
    private var isSessionRestarting = false
    
    /**
     * A position of -1 means no position is known yet.
     */
    override var playerState: PlayerUpdateState = PlayerUpdateState(
        objectId = PlayingObjectId.Post(postId),
        position = -1,
        duration = 0,
        streamMode = streamMode,
    )

    /**
     * While voice is active, play, pause and seek are ignored, and onPositionChanged treats the
     * stream as live.
     */
    private val isInCallQueue: Boolean get() = sessionState.isVoiceActive
    
    private var accountUser: AccountUser? = null
    /**
     * Registered in doInit before the meeting room loads, so an early callback reaches
     * startSession with no room and does nothing.
     */
    private val accountObserver = Observer<AccountUser> { onAccountUserChanged(it) }
    
    /**
     * shouldPlay is stored before the coroutine so the player opened later in doInit uses it.
     */
    fun open(position: Int?, shouldPlay: Boolean) {
        this.shouldPlay = shouldPlay
        scope.launch { doInit(position) }
    }
    
    /**
     * With a player, stop(false) is asynchronous: the Destroyed callback without Complete or Error
     * calls doDestroy. Without a player, teardown happens at once.
     */
    override fun destroy() {
        if (player != null) {
            stopNativePlayer()
        } else {
            doDestroy()
        }
    }
    
    override fun play() {
        if (!isInCallQueue) player?.play()
    }
    
    override fun pause() {
        if (!isInCallQueue) player?.pause()
    }
    
    override fun restart() {
    }
    
    /**
     * Only a Failed state is retried; other states leave the call with no effect.
     */
    override fun retry() {
        if (playerState.state == PlayerState.Failed) {
            doRetry()
        }
    }
    
    /**
     * The position is stored first, so a reopen, or a player opened later by doInit, starts there.
     * With no player and an Ended state, the player is reopened at that position; otherwise the
     * position is only recorded.
     */
    override fun seek(position: Int, resume: Boolean) {
        if (!isInCallQueue) {
            updatePlayerState(playerState.copy(position = position))
            if (player != null) {
                player?.seekTo(position, resume)
            } else if (playerState.state == PlayerState.Ended) {
                doReopenNativePlayer(position)
            }
        }
    }
    
    override fun seekForward(resume: Boolean) {
        // Clamped to the duration, e.g. position 50000, step 15000, duration 60000 gives
        // min(65000, 60000) = 60000.
        val newPosition = min(playerState.position + settings.forwardLengthInt, playerState.duration)
        seek(newPosition, resume)
    }
    
    override fun seekBackward(resume: Boolean) {
        // Clamped at 0, e.g. position 5000, step 15000 gives max(-10000, 0) = 0.
        val newPosition = max(playerState.position - settings.backwardLengthInt, 0)
        seek(newPosition, resume)
    }
    
    override fun onNetworkStatusChanged(status: NetworkStatus) {
        if (status is NetworkStatus.Available) {
            // isFailed is used here rather than an equality check with Failed, unlike retry().
            if (playerState.state.isFailed) {
                doRetry()
            }
        } else {
            // Losing the network during a meeting ends any session that is not already inactive.
            if (liveStatus.inMeeting() && !sessionState.isInactive) {
                endSession()
            }
        }
    }
    
    override fun onAppLifecycleStateChanged(onForeground: Boolean) {
    }
    
    /**
     * The steps run in order, and the first failed load marks the state Failed and stops: post,
     * then bulletin, then meeting room (meetings only).
     */
    private suspend fun doInit(position: Int?) {
        accountLiveData.observeForever(accountObserver)
        
        postOnInitStarted()
        
        if (!updatePost()) {
            postOnInitFailed()
            return
        }
        
        if (!updateBulletin()) {
            postOnInitFailed()
            return
        }
        
        if (liveStatus.inMeeting() && !updateMeetingRoom()) {
            postOnInitFailed()
            return
        }
        
        // A saved offset is restored only on a live post with no caller position and no stream
        // mode chosen yet. On a retry after a stream mode was set, the restore is skipped.
        if (liveStatus.isLive() && position == null && streamMode == PlayerStreamMode.None) {
            val ownPosition = loadPlaybackOffset()
            if (ownPosition != null && ownPosition > 0) {
                updatePlaybackPosition(ownPosition)
            }
        }
        
        if (liveStatus.inMeeting()) {
            // While waiting for the session, stateFlags is set to 256, the same value
            // onSessionStopped uses; the player opens later from onSessionStarted.
            updatePlayerState(playerState.copy(stateFlags = 256))
            startSession()
        } else if (liveStatus.isEnded()) {
            openNativePlayer()
        }
    }
    
    private fun doDestroy() {
        // Set before endSession so the session callbacks it triggers are ignored by
        // onSessionStateChanged.
        isDestroyed = true
        
        handler.removeCallbacks(positionUpdateRunnable)
        scope.cancel()
        
        listener?.onDestroyed(this)
        accountLiveData.removeObserver(accountObserver)
        
        endSession()
    }
    
    private fun doRetry() {
        // A retry in Live mode jumps back to the live edge rather than resuming the old position.
        if (streamMode == PlayerStreamMode.Live) {
            updatePlaybackPosition(PlayerConstants.PLAYER_LIVE_POS)
        }
        scope.launch { doInit(position = null) }
    }
    
    /**
     * The new player starts from the current stored position and duration.
     */
    private fun openNativePlayer() {
        createNativePlayer().let {
            player = it
            it.init(playerState.position, playerState.duration, shouldPlay)
        }
    }
    
    private fun doReopenNativePlayer(position: Int? = null) {
        val player = this.player
        
        updatePlayerState(playerState.copy(position = position ?: playerState.position))
        // Keeps whatever play/pause state the old player had; with no old player, the previous
        // shouldPlay stays.
        shouldPlay = player?.isPlaying() ?: shouldPlay
        player?.stop(true)
        
        openNativePlayer()
    }
    
    private fun stopNativePlayer() {
        player?.stop(false)
    }
    
    private fun createNativePlayer(): LegacyLivePlayer {
        // Example: a live post whose position equals PLAYER_LIVE_POS opens in Live; any other
        // position opens in Past.
        val streamMode = when {
            liveStatus.isEnded() -> PlayerStreamMode.Ended
            liveStatus.isLive() -> if (playerState.position == PlayerConstants.PLAYER_LIVE_POS) PlayerStreamMode.Live else PlayerStreamMode.Past
            else -> PlayerStreamMode.None
        }
        updateStreamMode(streamMode)
        
        val data = PlaybackData(
            post.id,
            post.playbackUrl(),
            post.author,
            post.title,
            post.picture.medium,
            post.isLiveRecording,
            post.downloadInfo.isDownloaded(),
        )
        
        return LegacyLivePlayer(application, data, settings, playerCallback, streamMode)
    }
    
    private fun onNativePlayerStateChanged(nativeState: NativePlayerUpdateState) {
        var state: PlayerState? = null
        // The base flag value is 64, and bits 2, 4 and 8 are added below from the native flags.
        var stateFlags = 64
        var updatePosition = false
        
        val isSeekable = (nativeState.stateFlags and NativePlayerStateFlags.Seekable) != 0
        val isSeeking = (nativeState.stateFlags and NativePlayerStateFlags.Seeking) != 0
        val isBuffering = (nativeState.stateFlags and NativePlayerStateFlags.Buffering) != 0
        
        when (nativeState.state) {
            NativePlayerState.Idle -> return
            
            NativePlayerState.Initializing -> state = PlayerState.Initializing
            
            NativePlayerState.Playing -> {
                state = PlayerState.Playing
                updatePosition = true
                
                if (isBuffering) {
                    stateFlags = stateFlags or 2
                }
            }
            
            NativePlayerState.Paused -> {
                state = PlayerState.Paused
                updatePosition = true
            }
            
            NativePlayerState.Destroyed -> {
                // Cleared so later play, pause or seek calls no longer reach the destroyed player;
                // a seek after Ended reopens one.
                player = null
                
                if ((nativeState.stateFlags and NativePlayerStateFlags.Complete) != 0) {
                    state = PlayerState.Ended
                    updatePosition = true
                } else if ((nativeState.stateFlags and NativePlayerStateFlags.Error) != 0) {
                    state = PlayerState.Failed
                } else {
                    // A Destroyed state with neither flag is taken as a requested stop. The
                    // position is uploaded here because updatePlayerState will not run after
                    // doDestroy sets isDestroyed.
                    if (playerState.state == PlayerState.Playing) {
                        uploadPlaybackOffset(playerState.position)
                    }
                    doDestroy()
                    return
                }
            }
        }
        
        if (isSeekable) {
            stateFlags = stateFlags or 4
        }
        if (isSeeking) {
            stateFlags = stateFlags or 8
        }
        
        var newPlayerState = playerState.copy(
            state = state,
            stateFlags = stateFlags,
            isVideoAvailable = nativeState.isVideoAvailable
        )
        
        // While seeking, the native position is ignored so it cannot overwrite the target that
        // seek() already stored; negative positions are ignored too.
        updatePosition = !isSeeking && updatePosition && nativeState.position >= 0
        if (updatePosition) {
            timeStamp = DateTimeUtils.currentTimeSeconds()
            newPlayerState = newPlayerState.copy(
                position = nativeState.position,
                duration = nativeState.duration
            )
        }
        
        updatePlayerState(newPlayerState)
        
        // onPositionChanged runs after the state is stored so it reads the new position and
        // duration.
        if (updatePosition) {
            onPositionChanged()
        }
    }
    
    override fun updateSettings(settings: PlaybackSettings) {
        this.settings = settings
        player?.let {
            // Settings the running player cannot apply in place force a full reopen that keeps the
            // position and play state.
            if (it.shouldReopen(settings)) {
                doReopenNativePlayer()
            } else {
                it.updatePlaybackSettings(settings)
            }
        }
    }
    
    private fun postOnInitStarted() {
        updatePlayerState(playerState.copy(state = PlayerState.Initializing, stateFlags = 32))
    }
    
    private fun postOnInitFailed() {
        updatePlayerState(playerState.copy(state = PlayerState.Failed))
    }
    
    private fun updatePlayerState(newPlayerState: PlayerUpdateState) {
        // Equal states are dropped, so the listener never sees a no-op change and the upload timer
        // is not re-armed.
        if (isDestroyed || playerState == newPlayerState) {
            return
        }
        
        // Leaving Playing uploads the old state's position. Ended uploads 0 marked completed, so
        // the next restore in doInit (which needs an offset > 0) starts over.
        if (playerState.state == PlayerState.Playing) {
            when (newPlayerState.state) {
                PlayerState.Paused -> uploadPlaybackOffset(playerState.position)
                PlayerState.Failed -> uploadPlaybackOffset(playerState.position)
                PlayerState.Ended -> uploadPlaybackOffset(0, true)
                else -> Unit
            }
        }
        
        val oldPlayerState = playerState
        playerState = newPlayerState
        
        schedulePositionUpdate()
        listener?.onStateChanged(this, oldPlayerState, newPlayerState)
    }
    
    private fun updatePlaybackPosition(position: Int) {
        updatePlayerState(playerState.copy(position = position))
    }
    
    private fun schedulePositionUpdate() {
        // Every state change cancels and re-arms the timer, so the upload fires only after 10 000
        // with no state change while Playing.
        handler.removeCallbacks(positionUpdateRunnable)
        if (playerState.state == PlayerState.Playing) {
            handler.postDelayed(positionUpdateRunnable, POSITION_UPDATE_INTERVAL)
        }
    }
    
    private suspend fun updatePost(): Boolean {
        // A null post fails init. updateLiveStatus may fire onLiveStarted or onLiveEnded before
        // the bulletin is loaded.
        return library.loadPost(postId)?.let {
            post = it
            updateLiveStatus(post.liveStatus)
            return true
        } ?: false
    }
    
    private suspend fun updateBulletin(): Boolean {
        // A post with no bulletin counts as success.
        val bulletinId = postBulletin?.id ?: return true
        val mode = if (liveStatus.isScheduled()) BulletinUpdateMode.PreShow else BulletinUpdateMode.Normal
        return library.loadBulletin(bulletinId, mode).onSuccess { bulletin = it }.isSuccess
    }
    
    private suspend fun loadPlaybackOffset(): Int? {
        // A failed load yields 0, which doInit treats like no offset because it applies only
        // values > 0.
        return library.loadPlaybackOffset(postId, 0L, 0).fold(
            onSuccess = { it.offset },
            onFailure = { 0 },
        )
    }
    
    private fun uploadPlaybackOffset(position: Int, completed: Boolean? = null) {
        if (isPositionUploading) {
            return
        }
        isPositionUploading = true
        val offset = PlaybackOffset(
            DateTimeUtils.currentTimeSeconds(),
            position,
            completed,
        )
        uploadScope.launch {
            library.uploadPlaybackOffset(postId, offset)
            isPositionUploading = false
        }
    }
    
    private fun updateStreamMode(newStreamMode: PlayerStreamMode) {
        // The player and listener are told only on a real change.
        if (streamMode == newStreamMode) return
        
        streamMode = newStreamMode
        player?.updateStreamMode(newStreamMode)
        updatePlayerState(playerState.copy(streamMode = newStreamMode))
    }
    
    private fun updateLiveStatus(newLiveStatus: PostLiveStatus) {
        if (liveStatus == newLiveStatus) {
            return
        }
        liveStatus = newLiveStatus
        
        // Only transitions into Live or Ended trigger a hook; other new statuses are just stored.
        if (liveStatus.isLive()) {
            onLiveStarted()
        } else if (liveStatus.isEnded()) {
            onLiveEnded()
        }
    }
    
    private fun onLiveStarted() {
        // The bulletin is reloaded without waiting, so a failure here does not affect playback.
        scope.launch {
            updateBulletin()
        }
        // The player opens only if the session is already active; otherwise onSessionStarted opens
        // it later.
        if (sessionState.isActive) {
            openNativePlayer()
        }
    }
    
    private fun onLiveEnded() {
        updateStreamMode(PlayerStreamMode.Ended)
        
        if (!sessionState.isInactive) {
            endSession()
        }
    }
    
    private fun onPositionChanged() {
        if (playerState.state == PlayerState.Playing) {
            // Example: duration 120000 and position 115000 leave 5000 < 10000, so Live; position
            // 100000 leaves 20000, so Past.
            val isLive = isInCallQueue || playerState.duration - playerState.position < LIVE_THRESHOLD
            if (streamMode == PlayerStreamMode.Live && !isLive) {
                updateStreamMode(PlayerStreamMode.Past)
            } else if (streamMode == PlayerStreamMode.Past && isLive) {
                updateStreamMode(PlayerStreamMode.Live)
            }
        } else if (playerState.state == PlayerState.Paused) {
            // Pausing always leaves the live edge.
            if (streamMode == PlayerStreamMode.Live) {
                updateStreamMode(PlayerStreamMode.Past)
            }
        }
    }
    
    /**
     * The notification time is ignored; only the status changes.
     */
    override fun onLiveStartedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Live)
    }
    
    override fun onLiveEndedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Ended)
    }
    
    override fun onStreamMessage(message: StreamMessage) {
        player?.onNewFragmentAvailable(message.url, message.part)
    }
    
    private suspend fun updateMeetingRoom(): Boolean {
        // A cached room is reused, so retries do not reload it.
        if (meetingRoom != null) {
            return true
        }
        return library.loadMeetingRoom(postId).getOrNull()?.let {
            meetingRoom = it
            return true
        } ?: false
    }
    
    private fun onAccountUserChanged(user: AccountUser?) {
        accountUser = user

        // Only a signed-in, non-anonymous user restarts the session, and only while the post is in
        // a meeting.
        if (user != null && !user.isAnonymous && liveStatus.inMeeting()) {
            restartSession()
        }
    }
    
    private fun restartSession() {
        // Session callbacks delivered while the end and start calls run are ignored, so the end
        // does not reach onSessionStopped.
        isSessionRestarting = true
        endSession()
        startSession()
        isSessionRestarting = false
    }

    private fun startSession() {
        // Without a loaded meeting room, no session starts; missing user fields fall back to empty
        // strings.
        val room = meetingRoom ?: return
        sessionDelegate.startSession(
            SessionStartParams(
                room.listenerUri,
                accountUser?.id ?: "",
                postId,
                accountUser?.fullName ?: "",
                room.jwt,
                post
            )
        )
    }

    private fun endSession() {
        sessionDelegate.endSession()
    }
    
    override fun onSessionStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState) {
        // Only edges act: inactive-to-active opens playback and active-to-inactive marks failure;
        // the state is not stored during a restart.
        if (isDestroyed || isSessionRestarting) return

        sessionState = newState

        if (!oldState.isActive && newState.isActive) {
            onSessionStarted()
        } else if (!oldState.isInactive && newState.isInactive) {
            onSessionStopped()
        }
    }
    
    private fun onSessionStarted() {
        // session started
        if (liveStatus.isActive()) {
            openNativePlayer()
        } else {
            updatePlayerState(
                playerState.copy(
                    state = PlayerState.Paused,
                    stateFlags = 128
                )
            )
        }
    }
    
    private fun onSessionStopped() {
        // session stopped
        if (liveStatus.inMeeting()) {
            updatePlayerState(
                playerState.copy(
                    state = PlayerState.Failed,
                    stateFlags = 256
                )
            )
            
            if (liveStatus.isActive()) {
                stopNativePlayer()
            }
        }
    }
    
    /**
     * Fires once per arming; the next state change re-arms it.
     */
    private val positionUpdateRunnable = Runnable {
        uploadPlaybackOffset(playerState.position)
    }
    
    companion object {
        /**
         * Compared with duration minus position in onPositionChanged, in the same units as
         * positions.
         */
        const val LIVE_THRESHOLD = 10000
        private const val POSITION_UPDATE_INTERVAL = 10_000L
    }
}
