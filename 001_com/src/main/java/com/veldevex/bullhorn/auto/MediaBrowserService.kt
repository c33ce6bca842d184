/*
 * Backs a car media browser with a two-folder root and a media session that mirrors the in-app
 * player. Browse requests below the root go to MediaBrowser, and session transport callbacks are
 * turned into PlayerRepository calls. Player events from the Players singleton call update(),
 * which coalesces them on the handler into one doUpdate() that rebuilds playback state and
 * metadata. A non-empty voice search stops playback and asks DeferredPlayback to load the SEARCH
 * category, then plays its first item once loaded.
 */
package com.veldevex.bullhorn.auto

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.telvovia.commonlib.auto.browser.BrowserLink
import com.telvovia.commonlib.media.player.MediaPlayer
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerState
import com.telvovia.commonlib.media.player.Players
import com.telvovia.commonlib.utils.ResourcesUtils
import com.telvovia.commonlib.utils.TelephonyUtils
import com.telvovia.commonlib.utils.TextUtils

class MediaBrowserService : MediaBrowserServiceCompat() {

    companion object {
        //
        // Media browser tree
        //
        private const val MEDIA_ROOT_ID = "ROOT"

        //
        // Media session
        //
        private const val MEDIA_SESSION_TAG = "BULLHORN:AUTO"

        //
        // Custom actions
        //
        private const val CUSTOM_ACTION_SEEK_BACKWARD = "ACTION_SEEK_BACKWARD"
        private const val CUSTOM_ACTION_SEEK_FORWARD = "ACTION_SEEK_FORWARD"

        //
        // Slot reservation settings for skip actions
        //
        private const val SLOT_RESERVATION_SKIP_TO_PREV = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS"
        private const val SLOT_RESERVATION_SKIP_TO_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT"
    }

    /**
     * Read from ServiceLocator on every access, so the service always uses whichever repository
     * the locator currently holds.
     */
    private val playerRepository: PlayerRepository
        get() = ServiceLocator.playerRepository

    /**
     * The no-argument Handler binds to the looper of the creating thread, the main thread for a
     * service, so updates and deferred playback run there.
     */
    private val handler = Handler()

    /**
     * Assigned in onCreate before the session callback is installed, so callbacks that use it
     * never see it uninitialised.
     */
    private lateinit var mediaBrowser: MediaBrowser
    private val deferredPlayback = DeferredPlayback()

    override fun onCreate() {
        super.onCreate()

        // Items are loaded up front so findItem can resolve uuids even before any category has
        // been browsed.
        mediaBrowser = MediaBrowser(ServiceLocator.autoRepository)
        mediaBrowser.loadItems()

        val mediaSession = MediaSession(this, MEDIA_SESSION_TAG)
        mediaSession.setCallback(mediaSessionCallback)
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.setMediaButtonReceiver(null)
        // The session token is set during onCreate so connecting browser clients receive this
        // session for transport controls and state.
        sessionToken = mediaSession.sessionToken
        this.mediaSession = mediaSession

        // Registered after the session exists because every listener event ends in update(), which
        // writes to mediaSession.
        Players.getInstance().addListener(mediaPlayersListener)

        // Publishes an initial state at once, so the session reads STOPPED when no media player is
        // active.
        update()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops every pending updateRunnable and deferredPlaybackRunnable, so none of them runs
        // against a released session.
        handler.removeCallbacksAndMessages(null)

        mediaSession?.release()

        Players.getInstance().removeListener(mediaPlayersListener)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    /**
     * Every client gets the same root whatever its package or uid.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        return MediaBrowserServiceCompat.BrowserRoot(MEDIA_ROOT_ID, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {

        // The root is built here with two browsable folders whose ids FEED and DOWNLOADS come back
        // later as parentId values. Any other id is loaded asynchronously by MediaBrowser, which
        // receives the Result to complete.
        if (TextUtils.equals(parentId, MEDIA_ROOT_ID)) {
            val items = ArrayList<MediaBrowserCompat.MediaItem>()
            items.add(MediaBrowserCompat.MediaItem(MediaDescriptionCompat.Builder()
                    .setMediaId("FEED")
                    .setTitle(getString(R.string.auto_root_feed))
                    .setIconBitmap(ResourcesUtils.getBitmap(this, R.drawable.ic_auto_feed))
                    .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE))
            items.add(MediaBrowserCompat.MediaItem(MediaDescriptionCompat.Builder()
                    .setMediaId("DOWNLOADS")
                    .setTitle(getString(R.string.auto_root_downloads))
                    .setIconBitmap(ResourcesUtils.getBitmap(this, R.drawable.ic_auto_downloads))
                    .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE))
            result.sendResult(items)

        } else {
            //
            // Load items for the specified category
            //
            mediaBrowser.requestItems(MediaBrowserItemsRequest(mediaBrowser, parentId, result = result))
        }
    }

    private fun playSelectedItem() {
        playItem(mediaBrowser.selectedLink?.mItemUuid)
    }

    /**
     * Does nothing when there is no uuid, a phone call is active, or the uuid matches no loaded
     * item. Otherwise it opens the item's post and source through the repository.
     */
    private fun playItem(itemUuid: String?) {
        if (itemUuid != null && !TelephonyUtils.isCallActive(this)) {
            val item = mediaBrowser.findItem(itemUuid)
            if (item != null) {
                playerRepository.open(PlayerOpenParams(
                        posId = item.post,
                        url = item.source))
            }
        }
    }

    private var mediaSession: MediaSession? = null

    private val updateRunnable = Runnable { doUpdate() }

    /**
     * Removing before posting coalesces bursts of events. For example, three state changes before
     * the looper runs produce a single doUpdate.
     */
    private fun update() {
        handler.removeCallbacks(updateRunnable)
        handler.post(updateRunnable)
    }

    private fun doUpdate() {

        val player = getPlayer()
        if (player != null) {

            val playbackStateBuilder = PlaybackStateCompat.Builder()

            var playbackState = PlaybackStateCompat.STATE_STOPPED
            // Skip previous and next are offered in every state, matching the slot reservation
            // extras below.
            var playbackActions = PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            val playerState = player.state
            // Bit 0 of the state flags tells whether seeking is allowed
            val updatePosition = playerState.stateFlags and 1
            val seekAllowed = updatePosition != 0
            val extras = Bundle()
            extras.putBoolean(SLOT_RESERVATION_SKIP_TO_PREV, true)
            extras.putBoolean(SLOT_RESERVATION_SKIP_TO_NEXT, true)

            val state = playerState.state
            // Player states map to session states as follows: 0 and 4 become STOPPED with PLAY, 1
            // becomes BUFFERING with STOP, 2 becomes PLAYING with PAUSE, and 3 becomes PAUSED with
            // PLAY. Any other value stays STOPPED with only the skip actions. For example, state 3
            // with stateFlags 5 has bit 0 set and yields skip, PLAY, REWIND and FAST_FORWARD.
            when (state) {
                0, 4 -> {
                    playbackState = PlaybackStateCompat.STATE_STOPPED
                    playbackActions =
                            playbackActions or PlaybackStateCompat.ACTION_PLAY
                }
                1 -> {
                    playbackState = PlaybackStateCompat.STATE_BUFFERING
                    playbackActions =
                            playbackActions or PlaybackStateCompat.ACTION_STOP
                }
                2 -> {
                    playbackState = PlaybackStateCompat.STATE_PLAYING
                    playbackActions =
                            playbackActions or PlaybackStateCompat.ACTION_PAUSE
                    if (seekAllowed) {
                        playbackActions =
                                playbackActions or (PlaybackStateCompat.ACTION_REWIND or
                                        PlaybackStateCompat.ACTION_FAST_FORWARD)
                    }
                }
                3 -> {
                    playbackState = PlaybackStateCompat.STATE_PAUSED
                    playbackActions =
                            playbackActions or PlaybackStateCompat.ACTION_PLAY
                    if (seekAllowed) {
                        playbackActions =
                                playbackActions or (PlaybackStateCompat.ACTION_REWIND or
                                        PlaybackStateCompat.ACTION_FAST_FORWARD)
                    }
                }
            }

            playbackStateBuilder.setState(
                    playbackState,
                    player.state.position,
                    1.0f).setActions(playbackActions)

            // The custom seek buttons depend only on the seek flag, not on the state, so a stopped
            // player with bit 0 set still gets them.
            if (seekAllowed) {
                playbackStateBuilder
                        .addCustomAction(CUSTOM_ACTION_SEEK_BACKWARD, getString(R.string.auto_seek_backward), R.drawable.ic_auto_seek_backward)
                        .addCustomAction(CUSTOM_ACTION_SEEK_FORWARD, getString(R.string.auto_seek_forward), R.drawable.ic_auto_seek_forward)
            }

            val mediaMetadataBuilder = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                            player.getMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) as String)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                            player.getMetadata(MediaMetadataCompat.METADATA_KEY_ARTIST) as String)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                            player.getMetadata(MediaMetadataCompat.METADATA_KEY_TITLE) as String)
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI,
                            player.getMetadata(MediaMetadataCompat.METADATA_KEY_ART_URI) as String)
            val mediaMetadata = mediaMetadataBuilder.build()

            // State, metadata and slot-reservation extras are published together from the same
            // player snapshot.
            mediaSession?.run {
                setPlaybackState(playbackStateBuilder.build())
                setMetadata(mediaMetadata)
                setExtras(extras)
            }

        } else {
            // With no active media player only the state is reset, to STOPPED with position -1.
            // Metadata and extras from the last player are left as they were.
            mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_STOPPED, -1, 1.0f)
                    .build())
        }
    }

    private fun getPlayer(): Player? {
        // Only an active MediaPlayer counts, so other Player kinds never drive the session.
        return Players.getInstance().findMediaPlayer { it.isInActiveState && it is MediaPlayer }
    }

    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {

        //
        // Play an item
        //
        override fun onPlayFromSearch(query: String, extras: Bundle) {

            // Any earlier pending search playback is cancelled first, so only the newest query can
            // start playing.
            deferredPlayback.cancel()
            // The query is stored before the SEARCH request is issued below.
            mediaBrowser.searchQuery = query

            if (!TextUtils.isEmpty(query)) {
                //
                // Save a request to play the first result
                //
                playerRepository.stop()
                deferredPlayback.request("SEARCH")
                update()

            } else {
                // An empty query resumes the browser's selected link, if there is one.
                if (mediaBrowser.selectedLink != null) {
                    playSelectedItem()
                }
            }
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
            // Media ids from the browser are encoded links, so the item uuid is decoded out before
            // lookup.
            playItem(BrowserLink.decodeItemUuid(mediaId))
        }

        override fun onPlay() {
            val player = getPlayer()
            // State 3 is the paused state in doUpdate, so a paused player simply resumes.
            // Otherwise the media id in the session's current metadata is replayed through
            // playItem as is.
            if (player != null && player.state.state == 3) {
                playerRepository.play()

            } else {
                mediaSession?.controller?.metadata?.run {
                    getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.run {
                        playItem(this)
                    }
                }
            }
        }

        override fun onPause() {
            playerRepository.pause()
        }

        override fun onStop() {
            playerRepository.stop()
        }

        override fun onFastForward() {
            playerRepository.seekForward(false)
        }

        override fun onRewind() {
            playerRepository.seekBackward(false)
        }

        override fun onSkipToPrevious() {
            playerRepository.playPrevious()
        }

        override fun onSkipToNext() {
            playerRepository.playNext()
        }

        // The custom seek buttons reuse the rewind and fast-forward handlers, and unknown actions
        // are ignored.
        override fun onCustomAction(action: String, extras: Bundle) {
            when {
                TextUtils.equals(action, CUSTOM_ACTION_SEEK_BACKWARD) -> {
                    onRewind()
                }
                TextUtils.equals(action, CUSTOM_ACTION_SEEK_FORWARD) -> {
                    onFastForward()
                }
            }
        }
    }

    private val mediaPlayersListener = object : Players.Listener {
        override fun onMediaPlayerCreated(player: Player) {
            update()
        }

        override fun onMediaPlayerDestroyed(player: Player) {
            update()
        }

        override fun onMediaPlayerIllegalStateError(player: Player) {
            // Unused
        }

        override fun onMediaPlayerStateChanged(player: Player, state: PlayerState, prevState: PlayerState) {
            // Position-only changes are filtered out, so the published position refreshes only
            // when the state value or its flags change.
            if (state.state != prevState.state || state.stateFlags != prevState.stateFlags) {
                update()
            }
        }

        override fun onMediaPlayerMetadataChanged(player: Player, key: String) {
            // Unused
        }
    }

    /**
     * Holds at most one outstanding category load whose completion plays that category's first
     * item.
     */
    inner class DeferredPlayback {
        private var request: MediaBrowserItemsRequest? = null
        private var category: String? = null

        @Suppress("unused")
        fun isInProgress(): Boolean {
            return request != null
        }

        /**
         * Any previous request is cancelled before the new one replaces it, and the category is
         * kept so the runnable knows which items to read.
         */
        fun request(category: String) {
            cancel()
            this.category = category
            request = MediaBrowserItemsRequest(
                    mediaBrowser, category, onLoaded = deferredPlaybackRunnable)
            mediaBrowser.requestItems(request)
        }

        /**
         * The request is cancelled and cleared, and a posted completion runnable is removed too,
         * so a load that has already finished cannot start playback after cancel.
         */
        fun cancel() {
            request?.run {
                cancel()
                request = null
                category = null
            }
            handler.removeCallbacks(deferredPlaybackRunnable)
        }

        private val deferredPlaybackRunnable = Runnable {
            // Play the first item (if available)
            val items = mediaBrowser.getItems(category)
            // An empty result gives a null uuid, which playItem ignores, so nothing plays.
            val uuid = if (items.isNotEmpty()) items[0].uuid else null
            playItem(uuid)
        }
    }
}
