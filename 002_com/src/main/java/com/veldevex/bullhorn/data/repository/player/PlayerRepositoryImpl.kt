/*
 * Keeps the app's player state and forwards player commands to a MediaPlayerController it creates
 * and owns. Each piece of state (playback state, settings, sleep timer, UI state, playlist) is
 * held twice: as a plain field for synchronous reads and as a LiveData for observers, and both are
 * written together by one private setter. The controller reports changes through its listener into
 * those setters, and meeting-session events are routed to the controller's live player.
 * initialize() must be called first: it registers the session listener and initializes the
 * controller.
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
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegateImpl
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
import com.veldevex.bullhorn.media.MediaPlayerController
import com.veldevex.bullhorn.media.model.MediaStoredData
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.preload.PlayerPreloadStatusListener
import com.veldevex.bullhorn.meeting.MeetingSession
import com.veldevex.bullhorn.meeting.SessionNotification
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker

class PlayerRepositoryImpl(
    private val application: BullhornApplication,
    private val libraryRepository: PlayerLibraryRepository,
    private val localStorage: AppLocalStorage,
    private val meetingSession: MeetingSession,
) : PlayerRepository {

    /**
     * Built on the same library as the controller; controller bulletin changes and every session
     * notification are forwarded here.
     */
    override val bulletinRepository: BulletinRepository = BulletinRepositoryImpl(libraryRepository)

    /**
     * The plain field lets code such as updateSettings copy the current value without dealing with
     * LiveData's nullable value; change it only through its setter so the field and the LiveData
     * stay equal.
     */
    private var playerState: PlayerUpdateState = PlayerUpdateState()
    private val _playerStateLiveData = MutableLiveData(playerState)

    /**
     * Fixed source that playingObjectLiveData switches to when nothing is playing; it is never
     * updated.
     */
    private val nonPlayingObjectLiveData = MutableLiveData<PlayingObject>(PlayingObject.None)

    /**
     * Only the autoplay flag is restored from local storage at construction; every other setting
     * starts at its default.
     */
    private var playbackSettings: PlaybackSettings =
        PlaybackSettings(isAutoplayEnabled = localStorage.player.getAutoplay())
    private val _playbackSettingsLiveData = MutableLiveData(playbackSettings)

    private var sleepTimer: PlayerSleepTimer = PlayerSleepTimer()
    private val _sleepTimerLiveData = MutableLiveData(sleepTimer)

    private var playerUiState: PlayerUiState = PlayerUiState()
    private val _playerUiStateLiveData = MutableLiveData(playerUiState)

    private var playerPlaylist: PlayerPlaylist = PlayerPlaylist()
    private val _playerPlaylistLiveData = MutableLiveData(playerPlaylist)

    /**
     * Registered only in initialize(). State changes and stream messages are dropped when the
     * controller has no live player, because of the safe calls.
     */
    private val sessionListener = object : MeetingSession.Listener {
        override fun onStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState) {
            // playerController is declared below, but this body runs only when the session calls
            // back, which cannot happen before initialize() registers the listener after
            // construction.
            playerController.getLivePlayer()?.onSessionStateChanged(oldState, newState)
        }

        override fun onStreamMessage(message: StreamMessage) {
            playerController.getLivePlayer()?.onStreamMessage(message)
        }

        override fun onNotificationReceived(notification: SessionNotification) {
            handleSessionNotification(notification)
        }
    }
    /**
     * Handed to the controller only when a live-stream post is opened.
     */
    private val sessionDelegate: SessionDelegate = SessionDelegateImpl(meetingSession)

    /**
     * Must be declared before playerController, since property initializers run in order and the
     * controller receives this object at construction. The setters it calls use LiveData.setValue,
     * so the controller must call back on the main thread.
     */
    private val playerControllerListener = object : MediaPlayerController.Listener {
        override fun onStateChanged(state: PlayerUpdateState) {
            setPlayerState(state)
        }

        override fun onBulletinChanged(bulletin: Bulletin?) {
            bulletinRepository.updateBulletin(bulletin)
        }

        override fun onPlaylistChanged(playlist: PlayerPlaylist) {
            setPlayerPlaylist(playlist)
        }

        override fun onSleepTimerChanged(sleepTimer: PlayerSleepTimer) {
            setSleepTimer(sleepTimer)
        }
    }
    private val playerController = MediaPlayerController(
        application = application,
        library = libraryRepository,
        localStorage = localStorage,
        listener = playerControllerListener,
    )

    private fun setPlayerState(value: PlayerUpdateState) {
        playerState = value
        _playerStateLiveData.value = value
    }

    // The stored state is never null; the interface type only lets readers handle null.
    @Suppress("UNCHECKED_CAST")
    override val playerStateLiveData: LiveData<PlayerUpdateState?>
        get() = _playerStateLiveData as LiveData<PlayerUpdateState?>

    /**
     * Each access builds a new chain, so callers should keep the returned LiveData. On every state
     * emission the objectId selects a source: for Post("p1") it observes getPostLiveData("p1"),
     * and if that post becomes null it emits None. distinctUntilChanged stops repeated state
     * updates for the same object from re-emitting an equal value.
     */
    @Suppress("UNCHECKED_CAST")
    override val playingObjectLiveData: LiveData<PlayingObject?>
        get() = _playerStateLiveData.switchMap { state ->
            when (val objectId = state.objectId) {
                is PlayingObjectId.None -> nonPlayingObjectLiveData
                is PlayingObjectId.Radio -> {
                    libraryRepository.getRadioLiveData(objectId.radioId).map { radio ->
                        radio?.let { PlayingObject.Radio(it) } ?: PlayingObject.None
                    }
                }

                is PlayingObjectId.Post -> {
                    libraryRepository.getPostLiveData(objectId.postId).map { post ->
                        post?.let { PlayingObject.Post(it) } ?: PlayingObject.None
                    }
                }
            }
        }.distinctUntilChanged() as LiveData<PlayingObject?>


    private fun setPlaybackSettings(value: PlaybackSettings) {
        playbackSettings = value
        _playbackSettingsLiveData.value = value
    }

    override val playbackSettingsLiveData: LiveData<PlaybackSettings>
        get() = _playbackSettingsLiveData

    private fun setSleepTimer(value: PlayerSleepTimer) {
        sleepTimer = value
        _sleepTimerLiveData.value = value
    }

    override val sleepTimerLiveData: LiveData<PlayerSleepTimer>
        get() = _sleepTimerLiveData

    private fun setPlayerUiState(value: PlayerUiState) {
        playerUiState = value
        _playerUiStateLiveData.value = value
    }

    override val playerUiStateLiveData: LiveData<PlayerUiState>
        get() = _playerUiStateLiveData

    private fun setPlayerPlaylist(value: PlayerPlaylist) {
        playerPlaylist = value
        _playerPlaylistLiveData.value = value
    }

    @Suppress("UNCHECKED_CAST")
    override val playerPlaylistLiveData: LiveData<PlayerPlaylist?>
        get() = _playerPlaylistLiveData as LiveData<PlayerPlaylist?>

    /**
     * Order matters: the listener is added before the controller starts, so session events from
     * then on reach the controller's live player.
     */
    override fun initialize() {
        meetingSession.addListener(sessionListener)
        playerController.initialize()
    }

    /**
     * Only stops playback; the session listener stays registered and the stored state values are
     * kept.
     */
    override fun reset() {
        stop()
    }

    /**
     * Returns false if the post is not in the library or the controller refuses to open it.
     * Live-stream posts open with the current settings and the session delegate; other posts open
     * from the params alone.
     */
    override fun open(params: PlayerOpenParams): Boolean {
        val post = libraryRepository.findPostById(params.postId) ?: return false
        val opened = if (post.isLiveStream) {
            playerController.openLive(post, playbackSettings, sessionDelegate)
        } else {
            playerController.openPost(params)
        }
        if (opened) {
            // Replaces the whole UI state rather than copying it, so any other UI fields go back
            // to their defaults.
            setPlayerUiState(PlayerUiState(isTranscriptActive = params.isTranscriptActive))
        } else {
            return false
        }
        return true
    }

    override fun openRadio(params: RadioPlayerOpenParams): Boolean {
        // The audio on the radio stream should not be accelerated.
        updateSettings(playbackSettings.copy(isSmartListenEnabled = false, playbackSpeed = 1f))
        // The forced speed and smart-listen values are applied even if opening fails, and nothing
        // here restores them afterwards.
        return playerController.openRadio(params)
    }

    override fun updatePlayerUiState(block: (PlayerUiState?) -> PlayerUiState) {
        // The block receives the current field value, which is never null here, and its result
        // replaces the state.
        setPlayerUiState(block(playerUiState))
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
        // The sleep timer LiveData is not set here; it changes only when the controller reports
        // back through onSleepTimerChanged.
        playerController.setSleepTimerValue(timeoutMs)
    }

    override fun setPlaybackSpeed(playbackSpeed: Float) {
        updateSettings(playbackSettings.copy(playbackSpeed = playbackSpeed))
        // The speed is sent as its string form, so 1.5f is recorded as "1.5".
        Tracker.trackUIEvent(
            TrackEventCategory.Player, TrackEventBanner.PlayerPlaybackSpeed,
            playbackSpeed.toString(),
        )
    }

    override fun setSmartListen(isEnabled: Boolean) {
        updateSettings(playbackSettings.copy(isSmartListenEnabled = isEnabled))
    }

    override fun setAutoplay(isEnabled: Boolean) {
        updateSettings(playbackSettings.copy(isAutoplayEnabled = isEnabled))
        // Autoplay is the only setting written to storage, matching the one read at construction.
        localStorage.player.updateAutoplay(isEnabled)
    }

    override fun storeMediaData(data: MediaStoredData?) {
        // A null value is passed through to storage unchanged.
        localStorage.player.updateMediaData(data)
    }

    override fun retrieveStoredMediaData(): MediaStoredData? {
        return localStorage.player.getMediaData()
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
     * Observers of the settings LiveData see the new value before the controller applies it.
     */
    private fun updateSettings(settings: PlaybackSettings) {
        setPlaybackSettings(settings)
        playerController.updateSettings(settings)
    }

    private fun handleSessionNotification(notification: SessionNotification) {
        // LiveStarted and LiveEnded are applied only when a live player exists: the start or end
        // time is stored on that player's post in the library, then the player receives the
        // relative time.
        if (notification is SessionNotification.LiveStarted) {
            playerController.getLivePlayer()?.let { player ->
                libraryRepository.updatePostProperty(player.postId) {
                    copy(startTime = notification.startTime)
                }
                player.onLiveStartedNotification(notification.relativeTime)
            }
        } else if (notification is SessionNotification.LiveEnded) {
            playerController.getLivePlayer()?.let { player ->
                libraryRepository.updatePostProperty(player.postId) {
                    copy(endTime = notification.endTime)
                }
                player.onLiveEndedNotification(notification.relativeTime)
            }
        }
        // Runs for every notification, including other kinds and those that arrive with no live
        // player.
        bulletinRepository.handleSessionNotification(notification)
    }

}
