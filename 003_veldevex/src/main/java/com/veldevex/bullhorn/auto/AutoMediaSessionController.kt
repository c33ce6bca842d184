/*
 * Publishes the app's player to an Android Auto media session. Repository state changes and
 * PlayerController change notifications both go through update(), which merges them into one
 * runnable on the main thread. doUpdate then builds the playback state, metadata and extras from
 * the active player. When no player is active, it reports error, stopped or none from the last
 * observed object and state pair. Session callbacks send play, search, media id and seek requests
 * to the repository or to the Callback. initialize() starts observing and publishing, and
 * destroy() removes the observer, drops queued updates and releases the session.
 */
package com.veldevex.bullhorn.auto

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.media.session.MediaSession
import com.veldevex.bullhorn.media.session.MediaSessionCallbackImpl
import com.veldevex.bullhorn.player.common.PlayerController
import com.veldevex.bullhorn.player.common.createMediaMetadata
import com.veldevex.bullhorn.player.common.isInPauseState
import com.veldevex.bullhorn.player.common.isInPlayPauseState
import com.veldevex.bullhorn.player.common.isNextPrevAllowed
import com.veldevex.bullhorn.player.common.isSeekAllowed
import com.veldevex.bullhorn.player.common.playbackActions
import com.veldevex.bullhorn.player.common.playbackPosition
import com.veldevex.bullhorn.player.common.playbackSpeed
import com.veldevex.bullhorn.player.common.playbackState
import com.veldevex.bullhorn.player.common.playbackStateExtras

class AutoMediaSessionController(private val context: Context,
                                 private val playerRepository: PlayerRepository,
                                 private val callback: AutoMediaSessionController.Callback) {

    companion object {
        private const val MEDIA_SESSION_TAG = "BULLHORN:AUTO"

        /**
         * Custom action ids are matched in onCustomAction and are offered only while the active
         * player can seek.
         */
        private const val CUSTOM_ACTION_SEEK_BACKWARD = "ACTION_SEEK_BACKWARD"
        private const val CUSTOM_ACTION_SEEK_FORWARD = "ACTION_SEEK_FORWARD"

        /**
         * Extras keys that ask Android Auto to always reserve space for the previous and next
         * buttons; they are set only when next/prev is allowed.
         */
        private const val SLOT_RESERVATION_SKIP_TO_PREV = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS"
        private const val SLOT_RESERVATION_SKIP_TO_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT"
    }

    /**
     * Receives the requests this class cannot serve itself: playing an item by category and media
     * id, and searching.
     */
    interface Callback {
        fun onPlayMediaId(category:String, mediaId:String)
        fun onPlayFromSearch(query:String)
    }

    /**
     * Updates are posted to the main looper, so every doUpdate runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val mediaSession = MediaSession(context, MEDIA_SESSION_TAG)

    /**
     * Changes in the active player go through the same merged update as repository changes.
     */
    private val playerController = PlayerController(object : PlayerController.Callback {
        override fun onUpdate() {
            update()
        }
    })

    /**
     * Reduces each repository state to its object id and state and drops equal consecutive pairs,
     * so changes in other fields don't trigger updates.
     */
    private val playerLiveData = playerRepository.playerStateLiveData.map {
        it.objectId to it.state
    }.distinctUntilChanged()

    /**
     * Starts at None/Idle, so doUpdate reports STATE_NONE until the first pair arrives, provided
     * no player is active.
     */
    private var playingState: Pair<PlayingObjectId, PlayerState> = PlayingObjectId.None to PlayerState.Idle

    val sessionToken: MediaSessionCompat.Token
        get() = mediaSession.getSessionToken()

    /**
     * The final update() publishes a state even if neither source emits.
     */
    fun initialize() {
        playerLiveData.observeForever(playerObserver)

        mediaSession.apply {
            setCallback(mediaSessionCallback)
            setMediaButtonReceiver(null)
        }

        playerController.initialize()

        update()
    }

    fun destroy() {
        playerLiveData.removeObserver(playerObserver)
        // Drops any queued doUpdate so it cannot run against the released session.
        handler.removeCallbacksAndMessages(null)
        mediaSession.release()
        playerController.destroy()
    }

    /**
     * Removing before posting merges calls made in one looper turn. For example, the observer and
     * the controller both firing gives a single doUpdate.
     */
    private fun update() {
        handler.removeCallbacks(updateRunnable)
        handler.post(updateRunnable)
    }

    private fun doUpdate() {

        // With an active player, everything comes from that player, and playingState is not read.
        val activePlayer = playerController.activeMediaPlayer
        if (activePlayer != null) {

            val state = activePlayer.playbackState
            val actions = activePlayer.playbackActions
            val position = activePlayer.playbackPosition
            val speed = activePlayer.playbackSpeed
            val metadata = activePlayer.createMediaMetadata()
            val extras = activePlayer.playbackStateExtras

            val playbackStateBuilder = PlaybackStateCompat.Builder()
                    .setState(state, position, speed)
                    .setActions(actions)
                    .setExtras(extras)

            // When this condition is false, the state has no seek actions, so Android Auto shows
            // no seek buttons.
            if (activePlayer.isInPlayPauseState() && activePlayer.isSeekAllowed()) {
                playbackStateBuilder.addCustomAction(CUSTOM_ACTION_SEEK_BACKWARD, context.getString(R.string.auto_seek_backward), R.drawable.ic_auto_seek_backward)
                playbackStateBuilder.addCustomAction(CUSTOM_ACTION_SEEK_FORWARD, context.getString(R.string.auto_seek_forward), R.drawable.ic_auto_seek_forward)
            }

            // The Bundle stays empty when next/prev is not allowed, and setting it replaces the
            // session extras, so an earlier slot reservation is cleared.
            val playbackExtras = Bundle().apply {
                if (activePlayer.isNextPrevAllowed()) {
                    putBoolean(SLOT_RESERVATION_SKIP_TO_PREV, true)
                    putBoolean(SLOT_RESERVATION_SKIP_TO_NEXT, true)
                }
            }

            mediaSession.apply {
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS + MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                setPlaybackState(playbackStateBuilder.build())
                setMetadata(metadata)
                setExtras(playbackExtras)
            }

        } else {

            // With no active player, the last observed pair decides the state. A selected object
            // that failed gives STATE_ERROR, with the error_internet text formatted into
            // error_player. Any other selected object gives STOPPED. Both use an unknown position
            // and speed 1.0.
            if (playingState.first != PlayingObjectId.None) {
                val playbackState = PlaybackStateCompat.Builder()
                if(playingState.second.isFailed()) {
                    val reason = context.getString(R.string.error_internet)
                    playbackState.setState(PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0F)
                            .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, context.getString(R.string.error_player, reason))
                } else {
                    playbackState.setState(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0F)
                }
                mediaSession.setPlaybackState(playbackState.build())
            } else {
                // No object selected, so the session reports that nothing is playing.
                val playbackState = PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0F)
                mediaSession.setPlaybackState(playbackState.build())
            }
        }
    }

    /**
     * Stores the pair before scheduling, so the next doUpdate sees it when no player is active.
     */
    private val playerObserver = Observer<Pair<PlayingObjectId, PlayerState>> {
        playingState = it
        update()
    }

    private val updateRunnable = Runnable {
        doUpdate()
    }

    private val mediaSessionCallback = object : MediaSessionCallbackImpl(playerRepository) {

        // Resumes only a paused active player. In every other case, including no active player, it
        // asks the repository to retry.
        override fun onPlay() {

            val player = playerController.activeMediaPlayer
            if(player != null && player.isInPauseState()) {
                playerRepository.play()
            } else {
                playerRepository.retry()
            }

            val state = mediaSession.controller?.metadata
            state?.also {
                val mediaId = it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            }
        }

        // A non-empty query stops current playback and refreshes the session before the search is
        // forwarded. An empty query is still forwarded.
        override fun onPlayFromSearch(query: String, extras: Bundle) {
            if (query.isNotEmpty()) {
                playerRepository.stop()
                update()
            }
            callback.onPlayFromSearch(query)
        }

        // The request is forwarded only when the extras carry a "_MEDIA_CATEGORY_" string;
        // otherwise nothing happens.
        override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
            extras.getString("_MEDIA_CATEGORY_")?.also { category->
                callback.onPlayMediaId(category, mediaId)
            }
        }

        // Unknown actions are ignored. The two seek ids call the inherited onRewind and
        // onFastForward.
        override fun onCustomAction(action: String, extras: Bundle) {
            when(action) {
                CUSTOM_ACTION_SEEK_BACKWARD -> onRewind()
                CUSTOM_ACTION_SEEK_FORWARD -> onFastForward()
            }
        }
    }
}
