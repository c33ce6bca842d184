/*
 * Plays a fragmented stream by starting the player with the header bytes, then downloading
 * numbered fragments and handing them to the player one at a time. Header, fragment and
 * video-state events from the player are posted to a main-looper Handler, and the download loop
 * runs on MainScope, so the task's state is changed on the main thread. After start(), the header
 * event runs onStarted, which picks the first fragment and begins loading. Each played fragment
 * calls update() and loadFragments() again. stopWithResult ends the task and reports a Result
 * through the callback.
 */
package com.veldevex.bullhorn.data.repository.player.stream

import android.media.Image
import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.domain.player.model.StreamMode
import com.veldevex.mpeg.player.IPlayer
import com.veldevex.mpeg.player.Player
import com.veldevex.mpeg.player.VideoState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stream play task.
 */
class PlayStreamTask (
    private val startPosition: Long,
    private val header: ByteArray,
    private val streamUrl: String,
    private val callback: Callback
) {

    companion object {
        private const val MSG_HEADER_LOADED = 0
        private const val MSG_FRAGMENT_PLAYED = 1
        private const val MSG_VIDEO_STATE_CHANGED = 2
        private const val MSG_BUFFERING = 3
    }

    enum class Result {
        None,
        Cancelled,
        Failed,
        Ended
    }

    interface Callback {
        fun onFrameUpdated(image: Image?)
        fun onVideoStateChanged(isVideoOn: Boolean)
        fun onBufferingChanged(isBuffering: Boolean)
        fun onInitialized(headerParams: StreamHeaderParams)
        fun onFinished(task: PlayStreamTask, result: Result)
    }

    /**
     * Maps posted message codes to their handlers and returns false for unknown codes so the
     * Handler falls back to its default handling.
     */
    private val handlerCallback = Handler.Callback { message ->
        when (message.what) {
            MSG_HEADER_LOADED -> { onStarted(message.obj as StreamHeaderParams); true }
            MSG_FRAGMENT_PLAYED -> { onFragmentPlayed(message.obj as Int); true }
            MSG_VIDEO_STATE_CHANGED -> { onVideoStateChanged(message.obj as Boolean); true }
            MSG_BUFFERING -> { setBuffering(true); true }
            else -> false
        }
    }

    private val handler = Handler(Looper.getMainLooper(), handlerCallback)

    private val player: IPlayer = Player()
    private var streamMode: StreamMode = StreamMode.None
    private var headerParams: StreamHeaderParams? = null
    /**
     * Returns a copy so callers cannot change the live position object.
     */
    val progress: PositionProgress
        get() = positionProgress.copy()

    private var fragmentsJob: Job? = null
    private var state: State = State()
    private val positionProgress: PositionProgress = PositionProgress()
    /**
     * Fragments that were downloaded but not yet given to the player, as (fragment number, bytes);
     * update() passes at most one per call.
     */
    private val fragmentsBuffer: MutableList<Pair<Int, ByteArray>> = mutableListOf()
    private var isStopped = false
    private var isPlayerStarted = false
    private var isBuffering = false

    private val scope = MainScope()

    private val playerListener = object : IPlayer.IListener {
        override fun onProgress(ms: Long) = updateProgress(ms)
        override fun onImage(image: Image): Boolean { onFrameUpdated(image); return false }
        override fun onVideoState(state: VideoState) { handler.sendMessage(handler.obtainMessage(MSG_VIDEO_STATE_CHANGED, state == VideoState.NON_BLACK)) }
        override fun onHeaderLoaded(msPerFragment: Long) { handler.sendMessage(handler.obtainMessage(MSG_HEADER_LOADED, StreamHeaderParams(msPerFragment))) }
        override fun onFragmentPlayed(fragment: Int) { handler.sendMessage(handler.obtainMessage(MSG_FRAGMENT_PLAYED, fragment)) }
    }

    /**
     * If the player throws here, the callback receives Failed before start returns.
     */
    fun start(lastFragment: Int, streamMode: StreamMode) {
        this.streamMode = streamMode
        state = state.copy(lastFragment = lastFragment)
        try {
            player.start(header, playerListener, null)
            isPlayerStarted = true
        } catch (ex: Exception) {
            stopWithResult(Result.Failed)
        }
    }

    fun isStarted(): Boolean {
        return headerParams != null
    }

    private fun onStarted(params: StreamHeaderParams) {
        // Ignores a repeated header event and any header event that arrives after stop.
        if (isStopped || isStarted()) {
            return
        }
        if (!params.isValid()) {
            stopWithResult(Result.Failed)
            return
        }

        headerParams = params

        // A negative startPosition starts at lastFragment; otherwise the position is converted and
        // capped, so a computed fragment 40 with lastFragment 30 gives 30.
        state = state.copy(startFragment = if(startPosition < 0L) state.lastFragment else params.positionToFragment(startPosition).coerceAtMost(state.lastFragment))

        updateProgress(0L)

        callback.onInitialized(params)

        update()
        loadFragments()
    }

    fun stop() {
        stopWithResult(Result.Cancelled)
    }

    private fun stopWithResult(result: Result) {
        // Keeps onFinished from being reported more than once.
        if (isStopped) {
            return
        }
        isStopped = true
        fragmentsJob?.cancel()
        if (isPlayerStarted) {
            // The player is only stopped once it has been started.
            player.stop()
        }
        // Drops a pending buffering message so onBufferingChanged(true) cannot fire after the task
        // has finished.
        handler.removeMessages(MSG_BUFFERING)
        callback.onFinished(this, result)
    }

    private fun updateProgress(ms : Long) {
        if (!isStarted()) {
            return
        }

        // The position is the start fragment's position plus the ms reported by the player, e.g.
        // 60000 + 2500 gives Continuous 62500; ms of zero or less records a Fixed position, which
        // is not advanced by the clock.
        var position = headerParams?.fragmentToPosition(state.startFragment) ?: 0L
        if (ms > 0) {
            position += ms
            positionProgress.update(PositionProgress.Type.Continuous, position)
        } else {
            positionProgress.update(PositionProgress.Type.Fixed, position)
        }
    }

    private fun onFragmentPlayed(fragment: Int) {
        if (isStopped) {
            return
        }
        state = state.copy(playedFragment = fragment)
        update()
        loadFragments()
    }

    private fun onVideoStateChanged(isVideoOn: Boolean) {
        callback.onVideoStateChanged(isVideoOn)
    }

    private data class State (
        val startFragment: Int = -1,
        val lastFragment: Int = -1,
        val playedFragment: Int? = null,
        val loadedFragment: Int? = null
    ) {
        /**
         * Ended once the player has played the last known fragment.
         */
        val isEnded get() = playedFragment != null && playedFragment == lastFragment
        /**
         * Buffering when the player has caught up with or passed the newest downloaded fragment.
         */
        val isBuffering get() = loadedFragment != null && playedFragment != null && loadedFragment <= playedFragment
        /**
         * The first load uses startFragment; after that the next fragment is requested only below
         * lastFragment and while fewer than 16 fragments are ahead of the played one. With loaded
         * 20 and played 5 the next is 21, but with played 4 it is null and loading pauses.
         */
        val nextFragment get() = when  {
            loadedFragment == null -> startFragment
            loadedFragment < lastFragment -> when {
                playedFragment == null || loadedFragment - playedFragment < 16 -> loadedFragment + 1
                else -> null
            }
            else -> null
        }
    }

    /**
     * Loading may have stopped at the old last fragment, so it is restarted here.
     */
    fun updateLastFragment(fragment: Int) {
        state = state.copy(lastFragment = fragment)
        update()
        loadFragments()
    }

    fun setStreamMode(streamMode: StreamMode) {
        this.streamMode = streamMode
        update()
    }

    fun setVolume(volume: Float) {
        if (!isStarted()) {
            return
        }

        try {
            player.setVolume(volume)
        } catch (ignore: Exception) {
        }
    }

    private fun update() {
        if (!isStarted() || isStopped) {
            return
        }

        // Reaching the last fragment finishes the task only in StreamMode.Ended; otherwise the
        // task waits for updateLastFragment.
        if (streamMode == StreamMode.Ended && state.isEnded) {
            stopWithResult(Result.Ended)
            return
        }

        if (state.isBuffering) {
            // Buffering is reported only after it lasts one second; the delayed message is removed
            // once playback catches up, so short stalls are never reported.
            if (!handler.hasMessages(MSG_BUFFERING)) {
                handler.sendEmptyMessageDelayed(MSG_BUFFERING, 1000L)
            }
        } else {
            handler.removeMessages(MSG_BUFFERING)
            setBuffering(false)
        }

        // One queued fragment per call; because update runs after every download and every played
        // fragment, the queue empties over time.
        if (fragmentsBuffer.size > 0) {
            player.onNewFragment(fragmentsBuffer[0].first, fragmentsBuffer[0].second)
            fragmentsBuffer.removeAt(0)
        }
    }

    private fun setBuffering(isBuffering: Boolean) {
        if (this.isBuffering != isBuffering) {
            this.isBuffering = isBuffering
            callback.onBufferingChanged(isBuffering)
        }
    }

    private fun loadFragments() {
        // Only one download job runs at a time; a call while it is active does nothing, and the
        // running loop reads the updated state on its next pass.
        if (fragmentsJob?.isActive == true || isStopped) {
            return
        }
        fragmentsJob = scope.launch {
            while (true) {
                ensureActive()
                // A null next fragment ends the job, and a later loadFragments call is needed to
                // resume.
                val fragment = state.nextFragment ?: break
                try {
                    val fragmentData = withContext(Dispatchers.IO) {
                        StreamFragmentLoader.loadFragment(streamUrl, fragment)
                    }
                    // Checks again after the download so that a fragment finishing after stop is
                    // not queued.
                    ensureActive()
                    state = state.copy(loadedFragment = fragment)
                    fragmentsBuffer.add(Pair(fragment, fragmentData))
                    update()
                } catch (e: Exception) {
                    // Normal if 'ensureActive()'
                    if (e is StreamPlayerException) {
                        // Other exceptions are ignored, and the loop requests the same fragment
                        // again because the state is unchanged; on cancellation the ensureActive
                        // at the top of the loop ends it.
                        stopWithResult(Result.Failed)
                    }
                }
            }
        }
    }

    private fun onFrameUpdated(image: Image) {
        callback?.onFrameUpdated(image)
    }
}
