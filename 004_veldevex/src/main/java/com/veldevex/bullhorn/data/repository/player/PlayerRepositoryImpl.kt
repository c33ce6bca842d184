/*
 * Wraps a MediaPlayerController and a SessionController behind the PlayerRepository interface.
 * Each private state var republishes itself to a MutableLiveData from its setter, so every
 * assignment reaches observers. Controller callbacks write playback state, playlist and sleep
 * timer into those vars and pass bulletins to bulletinRepository. Session callbacks go to the
 * controller's live player when there is one, and session notifications also update the stored
 * post's start or end time. Playback commands pass straight through, while playback settings are
 * kept here and pushed to the controller on each change.
 */
package com.veldevex.bullhorn.data.repository.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.media3.common.MediaItem

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.player.session.SessionController
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegateImpl
import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.BulletinRepository
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerUiState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.media.controller.MediaPlayerController
import com.veldevex.bullhorn.media.model.MediaStoredData
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.preload.PlayerPreloadStatusListener
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker

class PlayerRepositoryImpl(
    private val application: BullhornApplication,
    private val libraryRepository: PlayerLibraryRepository,
    private val localStorage: AppLocalStorage
) : PlayerRepository {

    override val bulletinRepository: BulletinRepository = BulletinRepositoryImpl(libraryRepository)

    /**
     * The initializer sets the backing field without calling the setter, so the LiveData declared
     * below takes its first value from its constructor argument instead. Setting
     * MutableLiveData.value must happen on the main thread, so every assignment here, including
     * those from the controller listener, has to run there.
     */
    private var playerState = PlayerUpdateState()
        set(value) {
            field = value
            _playerStateLiveData.value = value
        }

    private val _playerStateLiveData = MutableLiveData(playerState)
    override val playerStateLiveData: LiveData<PlayerUpdateState> = _playerStateLiveData

    /**
     * A single source that only ever holds None, returned by the switchMap whenever no object id
     * is set.
     */
    private val nonPlayingObjectLiveData = MutableLiveData<PlayingObject>(PlayingObject.None)
    /**
     * Every read of this getter builds a new switchMap chain, so observers should keep the
     * instance they receive. When the object id changes, the observed source switches to the
     * library's post or radio LiveData, and a null there (for example a deleted post) is mapped to
     * None. distinctUntilChanged stops consecutive equal PlayingObject values, such as state
     * updates that keep the same post, from reaching observers twice.
     */
    override val playingObjectLiveData: LiveData<PlayingObject>
        get() = playerStateLiveData.switchMap { state ->
            when (val objectId = state.objectId) {
                is PlayingObjectId.None -> nonPlayingObjectLiveData
                is PlayingObjectId.Post -> libraryRepository.getPostLiveData(objectId.postId)
                    .map {
                        if (it != null) PlayingObject.Post(it)
                        else PlayingObject.None
                    }
                is PlayingObjectId.Radio -> libraryRepository.getRadioLiveData(objectId.radioId)
                    .map {
                        if (it != null) PlayingObject.Radio(it)
                        else PlayingObject.None
                    }
            }
        }.distinctUntilChanged()

    /**
     * Only autoplay is read from local storage, and only setAutoplay writes it back; speed and
     * smart listen start from the PlaybackSettings defaults on each construction.
     */
    private var playbackSettings = PlaybackSettings(
        isAutoplayEnabled = localStorage.player.autoplay
    )
        set(value) {
            field = value
            _playbackSettingsLiveData.value = value
        }

    private val _playbackSettingsLiveData = MutableLiveData(playbackSettings)
    override val playbackSettingsLiveData: LiveData<PlaybackSettings> = _playbackSettingsLiveData

    private var sleepTimer = PlayerSleepTimer()
        set(value) {
            field = value
            _sleepTimerLiveData.value = value
        }

    private val _sleepTimerLiveData = MutableLiveData(sleepTimer)
    override val sleepTimerLiveData: LiveData<PlayerSleepTimer> = _sleepTimerLiveData

    /**
     * Replaced by open and by updatePlayerUiState; openRadio leaves it untouched.
     */
    private var playerUiState = PlayerUiState()
        set(value) {
            field = value
            _playerUiStateLiveData.value = value
        }

    private val _playerUiStateLiveData = MutableLiveData(playerUiState)
    override val playerUiStateLiveData: LiveData<PlayerUiState> = _playerUiStateLiveData

    private var playerPlaylist = PlayerPlaylist()
        set(value) {
            field = value
            _playerPlaylistLiveData.value = value
        }

    private val _playerPlaylistLiveData = MutableLiveData(playerPlaylist)
    override val playerPlaylistLiveData: LiveData<PlayerPlaylist> = _playerPlaylistLiveData

    /**
     * Session state changes and stream messages are dropped when the controller has no live player
     * open. Notifications always go to handleSessionNotification, which also informs
     * bulletinRepository.
     */
    private val sessionListener = object : SessionController.Listener {
            override fun onStateChanged(
                oldState: SessionUpdateState,
                newState: SessionUpdateState
            ) {
                playerController.livePlayer?.onSessionStateChanged(oldState, newState)
            }

            override fun onStreamMessage(message: StreamMessage) {
                playerController.livePlayer?.onStreamMessage(message)
            }

            override fun onNotificationReceived(notification: SessionNotification) {
                handleSessionNotification(notification)
            }
        }

    private val sessionController = SessionController(application.context, sessionListener)
    /**
     * This delegate, wrapping sessionController, is what openLive receives, so the live player
     * works with the session through it.
     */
    private val sessionDelegate: SessionDelegate = SessionDelegateImpl(sessionController)

    /**
     * Each callback assigns to a state var, and that var's setter publishes the new value to its
     * LiveData.
     */
    private val playerControllerListener = object : MediaPlayerController.Listener {
            override fun onStateChanged(state: PlayerUpdateState) {
                playerState = state
            }

            override fun onBulletinChanged(bulletin: Bulletin?) {
                bulletinRepository.updateBulletin(bulletin)
            }

            override fun onPlaylistChanged(playlist: PlayerPlaylist) {
                playerPlaylist = playlist
            }

            override fun onSleepTimerChanged(sleepTimer: PlayerSleepTimer) {
                // Qualified because the parameter has the same name as the property.
                this@PlayerRepositoryImpl.sleepTimer = sleepTimer
            }

        }

    private val playerController =
        MediaPlayerController(application, libraryRepository, localStorage, playerControllerListener)

    /**
     * Initializes the player controller before the session controller.
     */
    override fun initialize() {
        playerController.initialize()
        sessionController.initialize()
    }

    /**
     * Only stops playback; the published state, playlist and settings stay as they are.
     */
    override fun reset() {
        stop()
    }

    /**
     * An unknown post id returns without opening anything and without touching the UI state.
     */
    override fun open(params: PlayerOpenParams) {
        val post = libraryRepository.findPostById(params.postId)
            ?: return

        // A live post is opened with the current playback settings and the session delegate, while
        // any other post is opened with the full params.
        if (post.isLiveStream) {
            playerController.openLive(post, playbackSettings, sessionDelegate)
        } else {
            playerController.openPost(params)
        }
        // Built with only the transcript flag, so every other UI field returns to its default on
        // each open.
        playerUiState = PlayerUiState(params.isTranscriptActive)
    }

    override fun openRadio(params: RadioPlayerOpenParams) {
        playerController.openRadio(params)
    }

    override fun updatePlayerUiState(block: (PlayerUiState) -> PlayerUiState) {
        // The block receives the current state, and its result replaces that state and is
        // published.
        playerUiState = block(playerUiState)
    }

    override fun playPause() {
        playerController.playPause()
    }

    override fun play() {
        playerController.play()
    }

    override fun pause() {
        playerController.pause()
    }

    override fun retry() {
        playerController.retry()
    }

    override fun stop() {
        playerController.stop()
    }

    override fun seek(position: Int, resume: Boolean) {
        playerController.seek(position, resume)
    }

    override fun seekForward(resume: Boolean) {
        playerController.seekForward(resume)
    }

    override fun seekBackward(resume: Boolean) {
        playerController.seekBackward(resume)
    }

    override fun playPrevious() {
        playerController.playPrevious()
    }

    override fun playNext() {
        playerController.playNext()
    }

    override fun addToPlaylist(postId: String) {
        playerController.addPostToPlaylist(postId)
    }

    override fun removeFromPlaylist(index: Int) {
        playerController.removeFromPlaylist(index)
    }

    override fun moveInPlaylist(fromIndex: Int, toIndex: Int) {
        playerController.moveInPlaylist(fromIndex, toIndex)
    }

    override fun setSleepTimerValue(timeoutMs: Long) {
        playerController.setSleepTimerValue(timeoutMs)
    }

    override fun setPlaybackSpeed(playbackSpeed: Float) {
        // Stored and pushed to the controller first, then tracked with the speed as text, for
        // example 1.5f becomes "1.5".
        updateSettings(playbackSettings.copy(playbackSpeed = playbackSpeed))
        Tracker.trackUIEvent(
            TrackEventCategory.Player,
            TrackEventBanner.PlayerPlaybackSpeed,
            playbackSpeed.toString()
        )
    }

    override fun setSmartListen(isEnabled: Boolean) {
        updateSettings(playbackSettings.copy(isSmartListenEnabled = isEnabled))
    }

    override fun setAutoplay(isEnabled: Boolean) {
        // Persisted after the update, so the next construction seeds playbackSettings with this
        // value.
        updateSettings(playbackSettings.copy(isAutoplayEnabled = isEnabled))
        localStorage.player.updateAutoplay(isEnabled)
    }

    /**
     * Passes null straight to storage along with any other value.
     */
    override fun storeMediaData(data: MediaStoredData?) {
        localStorage.player.updateMediaData(data)
    }

    override fun retrieveStoredMediaData(): MediaStoredData? {
        return localStorage.player.mediaData
    }

    override fun addPreloadListener(listener: PlayerPreloadStatusListener) {
        playerController.addPreloadListener(listener)
    }

    override fun removePreloadListener(listener: PlayerPreloadStatusListener) {
        playerController.removePreloadListener(listener)
    }

    override fun preloadMediaItem(mediaItem: MediaItem) {
        playerController.preloadMediaItem(mediaItem)
    }

    /**
     * Publishes the new settings to observers before handing them to the controller.
     */
    private fun updateSettings(settings: PlaybackSettings) {
        playbackSettings = settings
        playerController.updateSettings(settings)
    }

    private fun handleSessionNotification(notification: SessionNotification) {
        // LiveStarted and LiveEnded only act when a live player is open. They write the absolute
        // time onto that player's post in the library, then pass the relative time to the player.
        // Other notification types do nothing in this step.
        when (notification) {
            is SessionNotification.LiveStarted -> {
                playerController.livePlayer?.let { player ->
                    libraryRepository.updatePostProperty(player.postId) {
                        it.copy(startTime = notification.startTime)
                    }
                    player.onLiveStartedNotification(notification.relativeTime)
                }
            }

            is SessionNotification.LiveEnded -> {
                playerController.livePlayer?.let { player ->
                    libraryRepository.updatePostProperty(player.postId) {
                        it.copy(endTime = notification.endTime)
                    }
                    player.onLiveEndedNotification(notification.relativeTime)
                }
            }

            else -> {}
        }
        // Runs for every notification, including ones the when ignores and ones that arrive while
        // no live player is open.
        bulletinRepository.handleSessionNotification(notification)
    }

}
