/*
 * Plays a fragmented stream: the first fragment notice loads the stream header off the main
 * thread, and then a PlayStreamTask plays from a position and reports back through
 * playTaskCallback. setState moves the player through state 1 after init, 2 while playing, 3 while
 * paused, and 4 with flag 32 on failure or flag 8 at the end. Requests made in state 0 or 1 are
 * only stored in shouldPlay and startPosition until doInit uses them. Each fragment notice records
 * maxFragment and when it arrived, and updateStateExtras uses both to grow the live duration.
 */
package com.veldevex.bullhorn.data.repository.player.stream

import android.media.Image
import com.veldevex.bullhorn.domain.player.model.StreamMode
import com.veldevex.bullhorn.domain.player.model.VideoQuality
import com.telvovia.commonlib.media.player.BasePlayer
import com.telvovia.commonlib.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StreamPlayer : BasePlayer() {

    override fun isInteractive(): Boolean {
        return true
    }

    override fun isStream(): Boolean {
        return true
    }

    override fun isInActiveState(): Boolean {
        // States 0 and 4 are inactive, and 1, 2 and 3 are active.
        return mState.state != 0 && mState.state != 4
    }

    lateinit var streamUrl: String
    private var playTask: PlayStreamTask? = null
    private var initJob: Job? = null
    private var header: ByteArray? = null
    private var headerParams: StreamHeaderParams? = null
    /**
     * Highest fragment reported so far, and (next field) when it was reported; live duration is
     * extrapolated from the two.
     */
    private var maxFragment: Int = 1
    private var maxFragmentTime: Long = System.currentTimeMillis()
    private val progress = PositionProgress()
    /**
     * A value of -1 asks for the live edge: updateProgressPosition clamps any value outside
     * 0..maxPosition to maxPosition.
     */
    private var startPosition: Int = -1
    private var streamMode = StreamMode.Live
    private var videoQuality = VideoQuality.Default
    private var isVideoAvailable: Boolean = false

    private var shouldPlay = true
    private var waitingForFirstFragment = true

    private val scope = MainScope()

    fun init(
        startPosition: Int,
        shouldPlay: Boolean,
        streamMode: StreamMode,
        videoQuality: VideoQuality
    ) {
        this.startPosition = startPosition
        this.shouldPlay = shouldPlay
        this.streamMode = streamMode
        this.videoQuality = videoQuality

        // Re-arming this makes the next fragment notice run doInit again.
        waitingForFirstFragment = true
        setState(1, mState.stateFlags)
    }

    fun onNewFragmentAvailable(url: String, fragment: Int) {
        LOGGER.d("onNewFragmentAvailable $url $fragment")

        // For example, Low quality plays url plus LOW_QUALITY_SUFFIX, and Default plays the url
        // unchanged.
        streamUrl = when (videoQuality) {
            VideoQuality.Default -> url
            VideoQuality.Low -> url + LOW_QUALITY_SUFFIX
            VideoQuality.High -> url + HIGH_QUALITY_SUFFIX
        }

        // Once the stream has ended, maxFragment stays frozen, so the ended duration is fixed.
        if (streamMode != StreamMode.Ended) {
            setMaxFragment(fragment)
        }

        // The first notice after init starts the header load once; later notices during play or
        // pause only refresh state and extend the running task.
        if (waitingForFirstFragment) {
            waitingForFirstFragment = false
            doInit()
        } else if (mState.state == 2 || mState.state == 3) {
            updateState()

            playTask?.updateLastFragment(fragment)
        }
    }

    private fun doInit() {
        initJob = scope.launch {
            try {
                header = withContext(Dispatchers.IO) {
                    StreamFragmentLoader.loadHeader(streamUrl)
                }

                // Stops here if doDestroy cancelled initJob while the header was loading, so no
                // task starts after destroy.
                ensureActive()

                if (shouldPlay) {
                    startPlayTask(startPosition.toLong())
                    setState(2, mState.stateFlags)
                } else {
                    setState(3, mState.stateFlags)
                }
            } catch (e: Exception) {
                if (e is StreamPlayerException) {
                    setState(4, 32)
                }
            }
        }
    }

    private fun onPlayerInit(headerParams: StreamHeaderParams) {
        // Keeps the params from the first task that initialised; later tasks cannot replace them.
        if (this.headerParams == null) {
            this.headerParams = headerParams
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

            playTask?.setStreamMode(streamMode)
        }
    }

    fun isLive(): Boolean {
        return streamMode == StreamMode.Live
    }

    override fun resume() {
        if (mState.state == 0 || mState.state == 1) {
            shouldPlay = true

        } else if (mState.state == 3) {
            // flag 0x10 marks playback paused by interrupt()
            if (isLive() && (mState.stateFlags and 0x10) != 0) {
                // An interrupted live stream resumes at the live edge, not at its old position.
                seekToLive(resumeOnSeek = true)
            } else {
                doResume()
                setState(2, mState.stateFlags and 0x10.inv())
            }
        }
    }

    private fun doResume() {
        // Restarts from the last position recorded by updateStateExtras or a seek.
        startPlayTask(progress.position)
    }

    override fun pause() {
        if (mState.state == 0 || mState.state == 1) {
            shouldPlay = false

        } else if (mState.state == 2) {
            doPause()
            setState(3, mState.stateFlags)
        }
    }

    private fun doPause() {
        cancelPlayTask()
    }

    override fun seekTo(position: Int, resumeOnSeek: Boolean) {
        seekToPosition(position, resumeOnSeek)
    }

    fun seekToLive(resumeOnSeek: Boolean) {
        seekTo(-1, resumeOnSeek)
    }

    private fun seekToPosition(position: Int, resumeOnSeek: Boolean) {
        if (mState.state == 2 || mState.state == 3) {
            // The progress gets the clamped position, but startPlayTask below receives the raw
            // one, for example -1 for live.
            updateProgressPosition(position.toLong())

            // A paused seek without resume only clears the interrupt flag; otherwise a new task
            // starts and the state becomes playing.
            if (mState.state != 2 && !resumeOnSeek) {
                setState(mState.state, mState.stateFlags and 0x10.inv())
            } else {
                startPlayTask(position.toLong())
                setState(2, mState.stateFlags and 0x10.inv())
            }

            updateState()

        } else if (mState.state == 0 || mState.state == 1) {
            // Before init completes, the seek only changes what doInit will do.
            shouldPlay = resumeOnSeek
            startPosition = position
        }
    }

    private fun updateProgressPosition(position: Long) {
        // Does nothing until onPlayerInit has stored headerParams.
        headerParams?.also { header ->
            val maxPosition = header.fragmentToPosition(maxFragment)
            val newPosition = if (position in 0..maxPosition) position else maxPosition
            progress.update(PositionProgress.Type.Fixed, newPosition)
        }
    }

    override fun setVolume(volume: Float) {
        playTask?.setVolume(volume)
    }

    override fun interrupt() {
        when (mState.state) {
            2 -> {
                doPause()
                // Flag 0x10 lets resume() decide to jump to the live edge.
                setState(3, mState.stateFlags or 0x10)
            }
            3 -> {
                setState(3, mState.stateFlags or 0x10)
            }
            else -> {}
        }
    }

    override fun doDestroy() {
        initJob?.cancel()
        cancelPlayTask()
    }

    private fun startPlayTask(position: Long) {
        // The old task is stopped first; its later onFinished is ignored because it no longer
        // equals playTask.
        cancelPlayTask()

        // Without a loaded header no task is created.
        header?.also { header ->
            playTask = PlayStreamTask(position, header, streamUrl, playTaskCallback).apply {
                start(maxFragment, streamMode)
            }
        }
    }

    private fun cancelPlayTask() {
        // playTask is not cleared here; onFinished clears it.
        playTask?.stop()
    }

    private val playTaskCallback = object : PlayStreamTask.Callback {
        override fun onInitialized(headerParams: StreamHeaderParams) {
            this@StreamPlayer.onPlayerInit(headerParams)
        }

        override fun onFrameUpdated(image: Image?) {
            notifyListenerOnFrameUpdated(image!!)
        }

        override fun onFinished(task: PlayStreamTask, result: PlayStreamTask.Result) {
            // Results from replaced tasks are dropped.
            if (task == playTask) {
                playTask = null

                when (result) {
                    PlayStreamTask.Result.Failed -> setState(4, 32)
                    PlayStreamTask.Result.Ended -> setState(4, 8)
                    else -> {}
                }
            }
        }

        override fun onBufferingChanged(isBuffering: Boolean) {
            // Buffering flag 2 is toggled only while playing or paused.
            if (state.state == 2 || state.state == 3) {
                setState(
                    mState.state,
                    if (isBuffering) mState.stateFlags or 2
                    else mState.stateFlags and 2.inv()
                )
            }
        }

        override fun onVideoStateChanged(isVideoOn: Boolean) {
            this@StreamPlayer.isVideoAvailable = isVideoOn
            updateState()
        }
    }

    override fun updateStateExtras(state: StateImpl) {
        var position = 0L
        var duration = 0L

        headerParams?.also { header ->
            if (state.state != 0 && state.state != 1) {
                playTask?.also { playTask ->
                    if (playTask.isStarted && state.state == 2) {
                        progress.update(playTask.progress)
                    }
                }

                position = progress.position

                // An ended stream's duration is the position after its last fragment.
                duration = if (streamMode == StreamMode.Ended) {
                    header.fragmentToPosition(maxFragment + 1)
                } else {
                    // The live duration is the last fragment's position plus the time since it
                    // arrived, capped at one fragment. For example, position 60000, 1500 ms
                    // elapsed and msPerFragment 2000 give 61500. The result is never below the
                    // current position.
                    val msFromFragmentTime = (System.currentTimeMillis() - maxFragmentTime)
                        .coerceAtMost(header.msPerFragment)
                    val fragmentPosition = header.fragmentToPosition(maxFragment)
                    (fragmentPosition + msFromFragmentTime).coerceAtLeast(position)
                }
            }
        }

        state.position = position.toInt()
        state.duration = duration.toInt()
        state.videoAvailable = isVideoAvailable
    }

    companion object {
        val LOGGER = Log.Logger(StreamPlayer::class.java)
        /**
         * Appended to each fragment URL for Low and High quality.
         */
        private const val LOW_QUALITY_SUFFIX = "/376"
        private const val HIGH_QUALITY_SUFFIX = "/752"
    }

}
