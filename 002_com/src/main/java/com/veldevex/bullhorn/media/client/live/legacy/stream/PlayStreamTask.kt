/*
 * Plays a fragmented stream by starting a player with the header bytes and then downloading
 * fragments and handing them to the player one at a time. Player events for header, played
 * fragment and video state are posted to a main-looper Handler, and fragment downloads run in a
 * MainScope coroutine that switches to Dispatchers.IO only for the network read. An immutable
 * State snapshot of start, last, played and loaded fragment numbers drives update(), which checks
 * for the end, reports buffering and feeds the player. start() must come first: loading begins
 * only once the header message reaches onStarted, and stopWithResult reports a finish at most
 * once.
 */
package com.veldevex.bullhorn.media.client.live.legacy.stream

import android.media.Image
import android.os.Handler
import android.os.Looper

import com.veldevex.bullhorn.media.client.live.loader.StreamFragmentLoader
import com.veldevex.bullhorn.media.client.live.loader.StreamPlayerException
import com.veldevex.mpeg.player.IPlayer
import com.veldevex.mpeg.player.Player
import com.veldevex.mpeg.player.VideoState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayStreamTask(private val startPosition: Long,
                     private val header: ByteArray,
                     private val streamUrl: String,
                     private val callback: Callback) {
    /**
     * Receives the task's events; onFinished fires at most once, because stopWithResult returns
     * early after the first call.
     */
    interface Callback {
        fun onFrameUpdated(image: Image?)
        fun onVideoStateChanged(isVideoOn: Boolean)
        fun onBufferingChanged(isBuffering: Boolean)
        fun onInitialized(headerParams: StreamHeaderParams)
        fun onFinished(task: PlayStreamTask, result: Result)
    }

    enum class Result {
        None,
        Cancelled,
        Failed,
        Ended
    }

    /**
     * Returns true for the four known codes so the Handler treats them as consumed, and false for
     * any other code.
     */
    private val handlerCallback: Handler.Callback = Handler.Callback { msg ->
        when (msg.what) {
            MSG_HEADER_LOADED -> {
                onStarted(msg.obj as StreamHeaderParams)
                true
            }
            MSG_FRAGMENT_PLAYED -> {
                onFragmentPlayed(msg.obj as Int)
                true
            }
            MSG_VIDEO_STATE_CHANGED -> {
                onVideoStateChanged(msg.obj as Boolean)
                true
            }
            MSG_BUFFERING -> {
                setBuffering(true)
                true
            }
            else -> false
        }
    }

    /**
     * Bound to the main looper, so posted player events run on the same thread as the MainScope
     * loading coroutine.
     */
    private val handler = Handler(Looper.getMainLooper(), handlerCallback)

    private val player: IPlayer = Player()
    private var streamMode: StreamMode = StreamMode.None
    private var headerParams: StreamHeaderParams? = null

    private var fragmentsJob: Job? = null

    private var state = State()
    /**
     * Returns a copy, so a caller keeps a snapshot that later progress updates do not change.
     */
    val progress: PositionProgress
        get() = positionProgress.copy()
    private val positionProgress = PositionProgress()

    fun start(lastFragment: Int, streamMode: StreamMode) {
        this.streamMode = streamMode
        state = state.copy(
            lastFragment = lastFragment
        )
        // isPlayerStarted is set only if player.start returns normally, so a failed start never
        // leads to player.stop() being called.
        try {
            player.start(header, playerListener, null)
            isPlayerStarted = true
        } catch (ex: Exception) {
            stopWithResult(Result.Failed)
        }
    }

    val isStarted: Boolean
        get() {
            return headerParams != null
        }

    private fun onStarted(params: StreamHeaderParams) {
        // A second header-loaded message, or one that arrives after stop, is ignored.
        if (isStopped || isStarted) {
            return
        }
        if (!params.isValid) {
            stopWithResult(Result.Failed)
            return
        }
        headerParams = params
        state = state.copy(
            startFragment = if (startPosition < 0) {
                state.lastFragment
            } else {
                params.positionToFragment(startPosition).coerceAtMost(state.lastFragment)
            }
        )
        // Publishes the start fragment's position as a Fixed value until the player reports
        // elapsed milliseconds.
        updateProgress(0)

        callback.onInitialized(params)

        update()
        loadFragments()
    }

    fun stop() {
        stopWithResult(Result.Cancelled)
    }

    private fun stopWithResult(result: Result) {
        if (isStopped) {
            return
        }
        isStopped = true

        // Loading is cancelled and any pending buffering notice is removed, so neither reaches the
        // callback after onFinished.
        fragmentsJob?.cancel()
        // The player is stopped once it has been started.
        if (isPlayerStarted) {
            player.stop()
        }
        handler.removeMessages(MSG_BUFFERING)

        callback.onFinished(
            task = this,
            result = result
        )
    }

    private fun updateProgress(ms: Long) {
        if (!isStarted) {
            return
        }
        // Position is the start fragment's offset plus the player's elapsed ms. With fragment 3 at
        // 2000 ms per fragment this gives 4000, and ms 1500 gives a Continuous 5500.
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
        // Recording the played fragment moves the 16-fragment load window forward, so
        // loadFragments may relaunch a loop that had stopped.
        state = state.copy(
            playedFragment = fragment
        )
        update()
        loadFragments()
    }

    private fun onVideoStateChanged(isVideoOn: Boolean) {
        callback.onVideoStateChanged(isVideoOn)
    }

    /**
     * Raising the live edge can give getNextFragment a fragment again after an idle loop, so
     * loading is retried.
     */
    fun updateLastFragment(fragment: Int) {
        state = state.copy(
            lastFragment = fragment
        )
        update()
        loadFragments()
    }

    fun setStreamMode(streamMode: StreamMode) {
        this.streamMode = streamMode
        update()
    }

    fun setVolume(volume: Float) {
        if (!isStarted) {
            return
        }
        try {
            player.setVolume(volume)
        } catch (ex: Exception) {
        }
    }

    /**
     * Checks the end first, then buffering, then feeds the player. Only the oldest buffered
     * fragment is passed per call, and each later load or played event passes the next one.
     */
    private fun update() {
        if (!isStarted || isStopped) {
            return
        }
        if (streamMode == StreamMode.Ended && state.isEnded) {
            stopWithResult(Result.Ended)
            return
        }
        if (state.isBuffering) {
            if (handler.hasMessages(MSG_BUFFERING).not()) {
                // Buffering is reported only if it lasts one second. Leaving the buffering state
                // earlier removes the pending message, so nothing is reported.
                handler.sendEmptyMessageDelayed(MSG_BUFFERING, 1000L)
            }
        } else {
            handler.removeMessages(MSG_BUFFERING)
            setBuffering(false)
        }
        if (fragmentsBuffer.size > 0) {
            player.onNewFragment(fragmentsBuffer[0].first, fragmentsBuffer[0].second)
            fragmentsBuffer.removeAt(0)
        }
    }

    /**
     * Holds the last reported value, so the callback fires only on a change.
     */
    private var isBuffering: Boolean = false
    private fun setBuffering(isBuffering: Boolean) {
        if (this.isBuffering != isBuffering) {
            this.isBuffering = isBuffering
            callback.onBufferingChanged(isBuffering = isBuffering)
        }
    }

    /**
     * FIFO of downloaded fragment numbers and bytes waiting to be passed to the player by
     * update().
     */
    private val fragmentsBuffer = mutableListOf<Pair<Int, ByteArray>>()
    private var isStopped = false
    private var isPlayerStarted = false

    private fun loadFragments() {
        // Only one loading loop runs at a time; later triggers return here while it is active.
        if (fragmentsJob?.isActive == true || isStopped) {
            return
        }
        fragmentsJob = scope.launch {
            while (true) {
                ensureActive()
                // The loop ends once nothing is due: the loaded fragment reached lastFragment or
                // is 16 ahead of the played one.
                val fragment = state.getNextFragment() ?: break
                try {
                    val fragmentData = withContext(Dispatchers.IO) {
                        return@withContext StreamFragmentLoader.loadFragment(streamUrl, fragment)
                    }
                    // Checked again after the download, so a job cancelled during the IO wait
                    // drops the data instead of recording it.
                    ensureActive()
                    state = state.copy(
                        loadedFragment = fragment
                    )
                    fragmentsBuffer.add(Pair(fragment, fragmentData))
                    update()
                } catch (ex: Exception) {
                    // Only StreamPlayerException ends the task. Any other exception leaves
                    // loadedFragment unchanged, so the next iteration requests the same fragment.
                    if (ex is StreamPlayerException) {
                        stopWithResult(Result.Failed)
                    }
                }
            }
        }
    }

    /**
     * Header, played-fragment and video-state events are posted to the handler, while progress and
     * images are forwarded directly.
     */
    private val playerListener = object : IPlayer.IListener {
        override fun onProgress(ms: Long) {
            updateProgress(ms)
        }

        override fun onImage(image: Image): Boolean {
            onFrameUpdated(image)
            return false
        }

        override fun onVideoState(state: VideoState) {
            handler.sendMessage(handler.obtainMessage(
                MSG_VIDEO_STATE_CHANGED,
                state == VideoState.NON_BLACK)
            )
        }

        override fun onHeaderLoaded(msPerFragment: Long) {
            handler.sendMessage(handler.obtainMessage(
                MSG_HEADER_LOADED,
                StreamHeaderParams(
                    msPerFragment = msPerFragment
                )
            ))
        }

        override fun onFragmentPlayed(fragment: Int) {
            handler.sendMessage(handler.obtainMessage(
                MSG_FRAGMENT_PLAYED,
                fragment
            ))
        }
    }

    private fun onFrameUpdated(image: Image) {
        callback.onFrameUpdated(image)
    }

    /**
     * Replaced as a whole through copy(), never mutated in place.
     */
    private data class State(
        val startFragment: Int = -1,
        val lastFragment: Int = -1,
        val playedFragment: Int? = null,
        val loadedFragment: Int? = null
    ) {
        /**
         * With start 5 and nothing loaded, returns 5. Loaded 20, played 4 and last 30 returns
         * null, since 20-4 >= 16. Played 5 returns 21. Loaded equal to last returns null.
         */
        fun getNextFragment(): Int? {
            return when {
                loadedFragment == null -> startFragment
                loadedFragment < lastFragment ->
                    when {
                        playedFragment != null && loadedFragment - playedFragment >= 16 -> null
                        else -> loadedFragment + 1
                    }
                else -> null
            }
        }

        /**
         * True once the player has played every loaded fragment.
         */
        val isBuffering: Boolean
            get() = loadedFragment != null
                    && playedFragment != null
                    && loadedFragment <= playedFragment

        /**
         * Ends the task only when streamMode is also Ended, as checked in update().
         */
        val isEnded: Boolean
            get() = playedFragment != null && playedFragment == lastFragment
    }

    private val scope = MainScope()

    companion object {
        private const val MSG_HEADER_LOADED = 0
        private const val MSG_FRAGMENT_PLAYED = 1
        private const val MSG_VIDEO_STATE_CHANGED = 2
        private const val MSG_BUFFERING = 3
    }
}
