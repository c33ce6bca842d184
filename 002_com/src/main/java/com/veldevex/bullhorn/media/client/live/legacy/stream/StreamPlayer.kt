/*
 * Plays a broadcast delivered as numbered fragments, mapping its progress onto BasePlayer's states
 * and flags. init records the start position, play intent, mode and quality and moves to
 * initializing; the first onNewFragmentAvailable call builds the URL and launches a main-scope
 * coroutine that loads the header on the IO dispatcher, then starts a PlayStreamTask or stays
 * paused. Later fragment notices advance maxFragment and the running task's last fragment. The
 * task reports header params, buffering, video and completion through playTaskCallback. Pause and
 * interrupt stop the task, while resume and seek start a fresh one. updateStateExtras derives
 * position and duration from progress and maxFragment.
 */
package com.veldevex.bullhorn.media.client.live.legacy.stream

import android.media.Image

import com.veldevex.bullhorn.media.client.live.loader.StreamFragmentLoader
import com.veldevex.bullhorn.media.client.live.loader.StreamPlayerException
import com.telvovia.commonlib.media.player.BasePlayer
import com.telvovia.commonlib.media.player.PlayerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// States: 0 and 1 before initialization, 2 playing, 3 paused, 4 finished.
// Flags: 2 buffering, 8 played to the end, 0x10 interrupted, 32 failed.
class StreamPlayer : BasePlayer() {

    companion object {
        private const val LOW_QUALITY_SUFFIX = "/376"
        private const val HIGH_QUALITY_SUFFIX = "/752"
    }

    override fun isInteractive(): Boolean = true

    override fun isStream(): Boolean = true

    /**
     * Active in every state except idle and destroyed, so initializing counts as active.
     */
    override fun isInActiveState(): Boolean = (mState.state != PlayerState.STATE_IDLE && mState.state != PlayerState.STATE_DESTROYED)

    fun getSpeed(): Float = 1f

    private lateinit var streamUrl: String

    private var playTask: PlayStreamTask? = null
    private var initJob: Job? = null

    private var header: ByteArray? = null
    private var headerParams: StreamHeaderParams? = null

    /**
     * Newest fragment number reported, stamped with the time it arrived so duration can be
     * extrapolated between fragments.
     */
    private var maxFragment: Int = 1
    private var maxFragmentTime: Long = System.currentTimeMillis()
    /**
     * Last known playback position: synced from the task while playing and set directly by seeks.
     */
    private val progress = PositionProgress()

    /**
     * A negative value means the live moment (see STREAM_PLAYER_LIVE_POS).
     */
    private var startPosition: Int = STREAM_PLAYER_LIVE_POS
    private var streamMode: StreamMode = StreamMode.Live
    private var videoQuality: StreamVideoQuality = StreamVideoQuality.Default
    private var isVideoAvailable: Boolean = false

    /**
     * Decides whether doInit starts playback or stops at paused; pause, resume and seek change it
     * before initialization ends.
     */
    private var shouldPlay: Boolean = true
    private var waitingForFirstFragment: Boolean = true

    private val scope: CoroutineScope = MainScope()

    fun init(
        startPosition: Int,
        shouldPlay: Boolean,
        streamMode: StreamMode,
        videoQuality: StreamVideoQuality
    ) {
        this.startPosition = startPosition
        this.shouldPlay = shouldPlay
        this.streamMode = streamMode
        this.videoQuality = videoQuality
        this.waitingForFirstFragment = true

        // Existing flags are carried over unchanged.
        setState(PlayerState.STATE_INITIALIZING, mState.stateFlags)
    }

    fun onNewFragmentAvailable(url: String, fragment: Int) {
        LOGGER.d("onNewFragmentAvailable $url $fragment")

        // Recomputed on every notice, so streamUrl always follows the latest url with the quality
        // suffix added.
        streamUrl = when (videoQuality) {
            StreamVideoQuality.Default -> url
            StreamVideoQuality.Low -> url + LOW_QUALITY_SUFFIX
            StreamVideoQuality.High -> url + HIGH_QUALITY_SUFFIX
        }

        // Once the mode is Ended, maxFragment stays frozen, and the Ended duration is then
        // measured to the end of that fragment.
        if (streamMode != StreamMode.Ended) {
            setMaxFragment(fragment)
        }

        // Only the first notice triggers header loading; later ones refresh a playing or paused
        // player.
        if (waitingForFirstFragment) {
            waitingForFirstFragment = false
            doInit()
        } else if (mState.state == PlayerState.STATE_PLAYING || mState.state == PlayerState.STATE_PAUSED) {
            updateState()

            playTask?.updateLastFragment(fragment)
        }
    }

    private fun doInit() {
        initJob = scope.launch {
            try {
                header = withContext(Dispatchers.IO) { StreamFragmentLoader.loadHeader(streamUrl) }
                // Stops here if doDestroy cancelled initJob while the header was loading.
                ensureActive()

                if (shouldPlay) {
                    startPlayTask(startPosition.toLong())
                    setState(PlayerState.STATE_PLAYING, mState.stateFlags)
                } else {
                    setState(PlayerState.STATE_PAUSED, mState.stateFlags)
                }
            } catch (throwable: Exception) {
                // A StreamPlayerException from loading the header ends the player with the error
                // flag.
                when (throwable) {
                    is StreamPlayerException -> {
                        setState(PlayerState.STATE_DESTROYED, PlayerState.STATE_FLAG_ERROR)
                    }
                }
            }
        }
    }

    private fun onPlayerInit(headerParams: StreamHeaderParams) {
        // The first reported params are kept; tasks restarted by seek or resume don't replace
        // them.
        if (this.headerParams == null) {
            this.headerParams = headerParams
        }
    }

    private val playTaskCallback = object : PlayStreamTask.Callback {
        override fun onFrameUpdated(image: Image?) {
            notifyListenerOnFrameUpdated(image!!)
        }

        override fun onVideoStateChanged(isVideoOn: Boolean) {
            this@StreamPlayer.isVideoAvailable = isVideoOn
            updateState()
        }

        override fun onBufferingChanged(isBuffering: Boolean) {
            // Buffering is flagged only while playing or paused; in other states the report is
            // dropped.
            if (state.state == PlayerState.STATE_PLAYING || state.state == PlayerState.STATE_PAUSED) {
                setState(
                    mState.state,
                    if (isBuffering)
                        mState.stateFlags or PlayerState.STATE_FLAG_BUFFERING
                    else
                        mState.stateFlags and PlayerState.STATE_FLAG_BUFFERING.inv()
                )
            }
        }

        override fun onInitialized(headerParams: StreamHeaderParams) {
            onPlayerInit(headerParams)
        }

        override fun onFinished(task: PlayStreamTask, result: PlayStreamTask.Result) {
            // A task replaced by startPlayTask may still report; only the current task changes
            // state, and results other than Failed or Ended just clear the reference.
            if (task == playTask) {
                playTask = null
                when (result) {
                    PlayStreamTask.Result.Failed -> setState(
                        PlayerState.STATE_DESTROYED,
                        PlayerState.STATE_FLAG_ERROR
                    )
                    PlayStreamTask.Result.Ended -> setState(
                        PlayerState.STATE_DESTROYED,
                        PlayerState.STATE_FLAG_COMPLETE
                    )
                    else -> {}
                }
            }
        }
    }

    private fun setMaxFragment(fragment: Int) {
        maxFragment = fragment
        maxFragmentTime = System.currentTimeMillis()
    }

    fun setStreamMode(streamMode: StreamMode) {
        if (this.streamMode != streamMode) {
            this.streamMode = streamMode
            updateState()
            // The running task is told of the new mode as well.
            playTask?.setStreamMode(streamMode)
        }
    }

    fun isLive(): Boolean {
        return streamMode == StreamMode.Live
    }

    override fun resume() {
        if (mState.state == PlayerState.STATE_IDLE || mState.state == PlayerState.STATE_INITIALIZING) {
            shouldPlay = true
        } else if (mState.state == PlayerState.STATE_PAUSED) {
            // Live playback that was interrupted restarts at the live moment instead of the saved
            // position.
            if (isLive() && (mState.stateFlags and PlayerState.STATE_FLAG_INTERRUPTED != 0)) {
                seekToLive(true)
            } else {
                doResume()
                setState(
                    PlayerState.STATE_PLAYING,
                    mState.stateFlags and PlayerState.STATE_FLAG_INTERRUPTED.inv()
                )
            }
        }
    }

    private fun doResume() {
        // Restarts from the last known position, because pausing stopped the task.
        startPlayTask(progress.position)
    }

    override fun pause() {
        if (mState.state == PlayerState.STATE_IDLE || mState.state == PlayerState.STATE_INITIALIZING) {
            shouldPlay = false
        } else if (mState.state == PlayerState.STATE_PLAYING) {
            doPause()
            setState(PlayerState.STATE_PAUSED, mState.stateFlags)
        }
    }

    private fun doPause() {
        cancelPlayTask()
    }

    override fun seekTo(position: Int, resumeOnSeek: Boolean) {
        seekToPosition(position, resumeOnSeek)
    }

    fun seekToLive(resumeOnSeek: Boolean) {
        seekTo(STREAM_PLAYER_LIVE_POS, resumeOnSeek)
    }

    private fun seekToPosition(position: Int, resumeOnSeek: Boolean) {
        // While playing or paused the seek takes effect at once; while idle or initializing it is
        // stored for doInit.
        if (mState.state == PlayerState.STATE_PLAYING || mState.state == PlayerState.STATE_PAUSED) {
            updateProgressPosition(position.toLong())

            // A playing player always restarts at the new position; a paused one restarts only if
            // resumeOnSeek is true.
            if (mState.state == PlayerState.STATE_PLAYING || resumeOnSeek) {
                startPlayTask(position.toLong())
                setState(
                    PlayerState.STATE_PLAYING,
                    mState.stateFlags and PlayerState.STATE_FLAG_INTERRUPTED.inv()
                )
            } else {
                setState(
                    mState.state,
                    mState.stateFlags and PlayerState.STATE_FLAG_INTERRUPTED.inv()
                )
            }

            updateState()
        } else if (mState.state == PlayerState.STATE_IDLE || mState.state == PlayerState.STATE_INITIALIZING) {
            this.shouldPlay = resumeOnSeek
            this.startPosition = position
        }
    }

    private fun updateProgressPosition(position: Long) {
        // Clamps into 0..end of maxFragment: if fragmentToPosition(maxFragment) is 30000, a seek
        // to -1 (live) or 45000 becomes 30000, while 12000 stays. Without header params, progress
        // is left as it was.
        headerParams?.apply {
            val maxPosition = fragmentToPosition(maxFragment)
            val newPosition = if (position in 0..maxPosition) position else maxPosition
            this@StreamPlayer.progress.update(PositionProgress.Type.Fixed, newPosition)
        }
    }

    override fun setVolume(volume: Float) {
        playTask?.setVolume(volume)
    }

    /**
     * The interrupted flag is what later makes resume() jump back to live.
     */
    override fun interrupt() {
        when (mState.state) {
            PlayerState.STATE_PLAYING -> {
                doPause()
                setState(PlayerState.STATE_PAUSED, mState.stateFlags or PlayerState.STATE_FLAG_INTERRUPTED)
            }
            PlayerState.STATE_PAUSED -> {
                setState(PlayerState.STATE_PAUSED, mState.stateFlags or PlayerState.STATE_FLAG_INTERRUPTED)
            }
        }
    }

    override fun doDestroy() {
        initJob?.cancel()
        cancelPlayTask()
    }

    private fun startPlayTask(position: Long) {
        // The old task is stopped first; if no header has loaded yet, no new task is started.
        cancelPlayTask()

        header?.also {
            val task = PlayStreamTask(position, it, streamUrl, playTaskCallback)
            playTask = task
            task.start(maxFragment, streamMode)
        }
    }

    private fun cancelPlayTask() {
        playTask?.stop()
    }

    override fun updateStateExtras(state: BasePlayer.StateImpl) {
        var position = 0L
        var duration = 0L

        headerParams?.also { header ->
            if (!(state.state == PlayerState.STATE_IDLE || state.state == PlayerState.STATE_INITIALIZING)) {
                playTask?.also { task ->
                    if (task.isStarted && state.state == PlayerState.STATE_PLAYING) {
                        progress.update(task.progress)
                    }
                }

                position = progress.position
                if (streamMode == StreamMode.Ended) {
                    // Ended: duration is the start position of the fragment after the last one,
                    // i.e. the end of the last fragment.
                    duration = header.fragmentToPosition(maxFragment + 1)
                } else {
                    // Live or past: time since the last fragment, capped at one fragment. With
                    // 1500 ms elapsed, 1000 msPerFragment and fragmentToPosition(maxFragment) =
                    // 20000, duration is 21000.
                    duration = System.currentTimeMillis() - maxFragmentTime
                    duration = duration.coerceAtMost(header.msPerFragment)
                    duration = header.fragmentToPosition(maxFragment) + duration
                    // Duration never falls below the current position.
                    duration = position.coerceAtLeast(duration)
                }
            }
        }

        state.position = position.toInt()
        state.duration = duration.toInt()
        state.setVideoAvailable(isVideoAvailable)
    }
}
