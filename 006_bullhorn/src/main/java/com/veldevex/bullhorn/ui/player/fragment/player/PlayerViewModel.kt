/*
 * Turns the player repository's LiveData streams into three screen states (metadata and controls,
 * the display area, and the transcript) and forwards user actions back to the repository. Each
 * state comes from a combined LiveData whose block gets its own previous value along with the
 * latest source values, so tab, slider position and overlay visibility can carry over between
 * emissions. Two CountDownTimers run beside these states. One hides the overlay after five idle
 * seconds, and one moves the scheduled pre-show tiles to the next page automatically. Calls to the
 * handler methods re-arm the overlay timer only after it has been started by showing the overlay.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import android.app.Activity
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutContentType
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUiState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.isActive
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.ui.base.BaseViewModel
import com.veldevex.bullhorn.ui.player.PlayerTabs
import com.veldevex.bullhorn.ui.utils.Combined3LiveData
import com.veldevex.bullhorn.ui.utils.Combined5LiveData
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.delegate
import com.veldevex.bullhorn.ui.fragment.player.PlayerUiEvent

/**
 * settingsRepository is not stored as a property. It is only read while the property initializers
 * build the transcript state and pipState.
 */
class PlayerViewModel(
    private val libraryRepository: LibraryRepository,
    private val playerRepository: PlayerRepository,
    settingsRepository: SettingsRepository,
) : BaseViewModel<PlayerUiEvent>() {
    /**
     * These are the shared repository streams. The derived and combined LiveData below all
     * subscribe to the same instances.
     */
    private val playerStateLiveData = playerRepository.playerStateLiveData
    private val playerUiStateLiveData = playerRepository.playerUiStateLiveData
    private val playbackSettingsLiveData = playerRepository.playbackSettingsLiveData
    private val sleepTimerLiveData = playerRepository.sleepTimerLiveData
    private val playingObjectLiveData = playerRepository.playingObjectLiveData
    private val bulletinLiveData = playerRepository.bulletinRepository.bulletinLiveData

    val isInteractiveLiveData = playingObjectLiveData
        .map { it is PlayingObject.Post && it.post.isInteractive }
        .distinctUntilChanged()

    /**
     * A null player state maps to false, because null?.objectId is null and so never equals
     * PlayingObjectId.None.
     */
    val isEmptyLiveData = playerStateLiveData
        .map { it?.objectId == PlayingObjectId.None }
        .distinctUntilChanged()

    /**
     * switchMap drops the previous transcript source and subscribes to a new one each time the
     * playing object changes. For Radio or any non-post object, the id passed in is null.
     */
    private val postTranscriptLiveData = playingObjectLiveData
        .switchMap {
            val postId = (it as? PlayingObject.Post)?.post?.id
            libraryRepository.transcripts.getTranscriptLiveData(postId)
        }
        .distinctUntilChanged()

    /**
     * Holds the pending tile auto-advance timer. It is cancelled and replaced in updateTilesTimer.
     */
    private var tilesTimer: CountDownTimer? = null
    private var tilesScrolling = false
    /**
     * Marks whether overlay auto-hide is armed. restartOverlayTimer checks it, so user actions
     * never start the timer while the overlay is hidden or forced visible.
     */
    private var isOverlayTimerStarted = false
    /**
     * Runs 5 s with an empty 1 s tick. When it finishes during a seek-bar drag it starts another 5
     * s run instead of hiding the overlay, so the controls stay up while the user is sliding.
     */
    private val overlayTimer = object : CountDownTimer(5000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (isSliding) {
                restartOverlayTimer()
            } else {
                isOverlayTimerStarted = false
                updateOverlayVisible(false)
            }
        }
    }

    /**
     * Each emission builds PlayerUi again from defaults. Only the tab always carries over from the
     * old value, and position and overlay visibility carry over in the cases below. A source that
     * is still null leaves its fields at their defaults.
     */
    private val _uiLiveData = Combined5LiveData(
        initialValue = PlayerUi(),
        playingObjectLiveData,
        playerStateLiveData,
        playbackSettingsLiveData,
        sleepTimerLiveData,
        bulletinLiveData,
        block = { oldState, playingObject, player, playbackSettings, sleepTimer, bulletin ->
            val oldValue = oldState ?: PlayerUi()
            var newValue = PlayerUi(tab = oldValue.tab)

            when (playingObject) {
                is PlayingObject.Post -> {
                    newValue = newValue.copy(
                        title = playingObject.post.title,
                        subtitle = playingObject.post.author,
                        picture = playingObject.post.picture,
                        mediaType = playingObject.post.mediaType,
                        liveStatus = playingObject.post.liveStatus,
                        shareLink = playingObject.post.base.shareLink,
                        youtubeLink = playingObject.post.base.socialLinks.youtube,
                    )
                }

                is PlayingObject.Radio -> {
                    newValue = newValue.copy(
                        title = playingObject.radio.playerTitle,
                        subtitle = playingObject.radio.playerSubtitle,
                        picture = playingObject.radio.picture,
                        isRadio = true,
                    )
                }

                else -> {}
            }

            if (playbackSettings != null) {
                newValue = newValue.copy(
                    forwardValue = playbackSettings.forwardLengthSec,
                    backwardValue = playbackSettings.backwardLengthSec,
                    playbackSpeed = playbackSettings.playbackSpeed,
                )
            }

            if (sleepTimer != null) {
                // A sleep timer value of 0 counts as no active timer.
                newValue = newValue.copy(
                    sleepTimerActive = sleepTimer.value != 0L,
                )
            }

            if (bulletin != null) {
                newValue = newValue.copy(
                    chatOrQuestionsEnabled = bulletin.chatEnabled || bulletin.questionsEnabled,
                    hasUnreadMessages = bulletin.messages.hasUnread,
                    hasUnreadQuestions = bulletin.questions.hasUnread,
                )
            }

            if (player != null) {
                // Negative duration and position are clamped to 0, and position is capped at
                // duration. For example, duration -1 becomes 0, which forces position to 0. While
                // sliding, the position written by handleSlidingProgress is kept, so playback
                // updates do not pull the thumb out from under the finger.
                val duration = player.duration.coerceAtLeast(0)
                val position = if (isSliding) {
                    oldValue.player.position
                } else {
                    player.position.coerceAtLeast(0)
                }.coerceAtMost(duration)

                // The overlay is forced visible in Idle, Initializing, Ended and Failed, and
                // auto-hide is disarmed there. On leaving such a state the overlay starts hidden.
                // Otherwise the previous visibility stays.
                val isOverlayVisible = if (isOverlayAlwaysVisible(player.state)) {
                    resetOverlayTimer()
                    true
                } else {
                    when {
                        isOverlayAlwaysVisible(oldValue.player.state) -> false
                        else -> oldValue.isOverlayVisible
                    }
                }

                newValue = newValue.copy(
                    player = player.copy(
                        position = position,
                    ),
                    isOverlayVisible = isOverlayVisible,
                )

                // ShowError is posted once, when the state changes to Failed.
                if (player.state == PlayerState.Failed && oldValue.player.state != PlayerState.Failed) {
                    PlayerUiEvent.ShowError.post()
                }
            }

            if (playingObject is PlayingObject.Post && player != null && bulletin != null) {
                val post = playingObject.post
                val wasLoaded = oldValue.player.state.isLoaded
                val isLoaded = player.state.isLoaded
                if (wasLoaded && !isLoaded) {
                    // Post was unloaded, reset tab to Details
                    newValue = newValue.copy(
                        tab = PlayerTabs.Details,
                    )
                } else if (!wasLoaded && isLoaded && post.mediaType.isLive()) {
                    // Post was loaded, select first available due to configuration
                    newValue = when {
                        bulletin.chatEnabled -> {
                            newValue.copy(tab = PlayerTabs.Chat)
                        }

                        bulletin.questionsEnabled -> {
                            newValue.copy(tab = PlayerTabs.Questions)
                        }

                        else -> {
                            newValue
                        }
                    }
                }
            }

            newValue
        }
    )
    private var _state by _uiLiveData.delegate()

    val uiState: LiveData<PlayerUi> = _uiLiveData

    /**
     * The cast widens the initial value to PlayerDisplayUi, so the block may return any of its
     * subtypes.
     */
    private val _displayLiveData = Combined3LiveData(
        initialValue = PlayerDisplayUi.None() as PlayerDisplayUi,
        playingObjectLiveData,
        playerStateLiveData,
        bulletinLiveData
    ) { oldValue, playingObject, player, bulletin ->
        fun isChatEnabled(isLoaded: Boolean, bulletin: Bulletin?): Boolean =
            isLoaded && (bulletin?.chatEnabled == true || bulletin?.questionsEnabled == true)

        // All four local helpers return an empty or null result while the player state is not
        // active. Otherwise they look up bulletin content at the current playback position.
        fun getPreShowEvents(isActive: Boolean, bulletin: Bulletin?): List<BulletinPreShowEvent> =
            if (!isActive) {
                emptyList()
            } else {
                bulletin?.getPreShowEvents() ?: emptyList()
            }

        fun getTimelineTile(
            isActive: Boolean,
            bulletin: Bulletin?,
            playerUpdate: PlayerUpdateState
        ): BulletinTile? =
            if (!isActive) {
                null
            } else {
                bulletin?.getTimelineEvent(playerUpdate.position)?.tile?.requiredValue()
            }

        fun getShownQuestion(
            isActive: Boolean,
            bulletin: Bulletin?,
            playerUpdate: PlayerUpdateState
        ): BulletinQuestion? =
            if (!isActive) {
                null
            } else {
                bulletin?.questions?.getShownQuestion(playerUpdate.position)
            }


        fun getEmptySpaces(
            isActive: Boolean,
            bulletin: Bulletin?,
            playerUpdate: PlayerUpdateState
        ): BulletinLayoutEmptySpaces? =
            if (!isActive) {
                null
            } else {
                // Takes the empty spaces of the ComposedVideo content from the layout event at the
                // current position. A null at any step in the chain yields null.
                bulletin?.getLayoutEvent(playerUpdate.position)?.getLayout(false)?.getContent(BulletinLayoutContentType.ComposedVideo)?.emptySpaces
            }


        when {
            // A null player state gives None for any playing object.
            player == null -> PlayerDisplayUi.None()
            playingObject is PlayingObject.Post -> {
                val post = playingObject.post
                val image = post.picture
                val isActive = player.state.isActive
                val isLoaded = player.state.isLoaded
                // Interactive posts always report chat or questions enabled. Live stream and live
                // recording posts require a loaded state and a bulletin with chat or questions
                // turned on. currentPage carries over only when the old value is the same subtype.
                when (post.mediaType) {
                    PostMediaType.Interactive -> {
                        PlayerDisplayUi.Interactive(
                            picture = image,
                            hasVideo = player.hasVideo,
                            chatOrQuestionsEnabled = true,
                            tile = getTimelineTile(isActive, bulletin, player),
                            question = getShownQuestion(isActive, bulletin, player),
                            currentPage = (oldValue as? PlayerDisplayUi.Interactive)?.currentPage,
                            emptySpaces = getEmptySpaces(isActive, bulletin, player),
                        )
                    }

                    PostMediaType.LiveStream,
                    PostMediaType.LiveRecording -> {
                        PlayerDisplayUi.Interactive(
                            picture = image,
                            hasVideo = player.hasVideo,
                            chatOrQuestionsEnabled = isChatEnabled(isLoaded, bulletin),
                            tile = getTimelineTile(isActive, bulletin, player),
                            question = getShownQuestion(isActive, bulletin, player),
                            currentPage = (oldValue as? PlayerDisplayUi.Interactive)?.currentPage,
                            emptySpaces = getEmptySpaces(isActive, bulletin, player),
                        )
                    }

                    // A scheduled post shows pre-show events. Its page defaults to 0 rather than
                    // null when the previous display was another subtype.
                    PostMediaType.Schedule -> PlayerDisplayUi.Scheduled(
                        picture = image,
                        chatOrQuestionsEnabled = isChatEnabled(isLoaded, bulletin),
                        events = getPreShowEvents(isActive, bulletin),
                        currentPage = (oldValue as? PlayerDisplayUi.Scheduled)?.currentPage ?: 0,
                    )

                    // Recordings carry only the picture and the video flag, with no bulletin data.
                    PostMediaType.Recording -> PlayerDisplayUi.Recording(image, player.hasVideo)
                }
            }

            playingObject is PlayingObject.Radio ->
                PlayerDisplayUi.Radio(picture = playingObject.radio.picture)
            else ->
                PlayerDisplayUi.None()
        }
    }
    private var _displayState by _displayLiveData.delegate()

    val displayState: LiveData<PlayerDisplayUi> = _displayLiveData

    /**
     * Only a non-null player state whose object id is a Post, together with a non-null UI state,
     * yields real transcript data. Every other case falls back to PlayerTranscriptStateUi
     * defaults.
     */
    private val _transcriptLiveData = Combined3LiveData(
        initialValue = PlayerTranscriptStateUi(),
        playerStateLiveData,
        playerUiStateLiveData,
        postTranscriptLiveData,
    ) { _, player, playerUi, transcript ->
        if (player != null && playerUi != null && player.objectId is PlayingObjectId.Post) {
            // isAvailable requires the transcript dev flag, a loaded player and a non-null
            // transcript. isActive follows the repository UI state even when the transcript is
            // unavailable.
            PlayerTranscriptStateUi(
                isAvailable = settingsRepository.devSettings.featureTranscripts &&
                    player.state.isLoaded &&
                    transcript != null,
                isInteractive = settingsRepository.devSettings.featureIntTranscript,
                isActive = playerUi.isTranscriptActive,
                transcript = transcript?.let {
                    PlayerTranscriptUi(
                        items = it.segments.map { segment ->
                            PlayerTranscriptItemUi(
                                startMs = segment.startMs,
                                text = segment.text,
                            )
                        },
                        indexes = it.getIndexes(player.position),
                    )
                },
            )
        } else {
            PlayerTranscriptStateUi()
        }
    }
    private var _transcriptState by _transcriptLiveData.delegate()

    val transcriptState: LiveData<PlayerTranscriptStateUi> = _transcriptLiveData

    /**
     * Read from the current combined state, which setCurrentTab and the load rules in the block
     * both update.
     */
    val currentTab: PlayerTabs
        get() = _state.tab

    /**
     * Maps the dev settings to the three picture-in-picture flags and emits only on change.
     */
    val pipState = settingsRepository.devSettingsLiveData
        .map { PipUi(it.pip.enabled, it.pip.showButton, it.pip.enterOnClose) }
        .distinctUntilChanged()

    /**
     * Read by the overlay timer and by the combine block. It is written only by the sliding
     * handlers.
     */
    private var isSliding = false
    var isFullscreen = false
        private set

    /**
     * Cancels both timers so their onFinish callbacks cannot fire after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        resetOverlayTimer()
        resetTilesTimer()
    }

    /**
     * Does nothing while the transcript is unavailable. A missing UI state is treated as the
     * default before its flag is flipped.
     */
    fun handleToggleTranscript() {
        if (_transcriptState.isAvailable) {
            playerRepository.updatePlayerUiState {
                (it ?: PlayerUiState()).let { uiState -> uiState.copy(isTranscriptActive = !uiState.isTranscriptActive) }
            }
        }
    }

    /**
     * Each action handler forwards to the repository and then calls restartOverlayTimer. That
     * gives the overlay a full 5 s again if auto-hide is armed.
     */
    fun handlePause() {
        playerRepository.pause()
        restartOverlayTimer()
    }

    fun handlePlay() {
        playerRepository.playPause()
        restartOverlayTimer()
    }

    fun handleSeek(position: Int) {
        playerRepository.seek(position, false)
        restartOverlayTimer()
    }

    fun handleSeekForward() {
        playerRepository.seekForward(false)
        restartOverlayTimer()
    }

    fun handleSeekBackward() {
        playerRepository.seekBackward(false)
        restartOverlayTimer()
    }

    fun handlePlayPrevious() {
        playerRepository.playPrevious()
        restartOverlayTimer()
    }

    fun handlePlayNext() {
        playerRepository.playNext()
        restartOverlayTimer()
    }

    fun handleRetry() {
        playerRepository.retry()
        restartOverlayTimer()
    }

    fun handleSkipToLive() {
        playerRepository.seek(-1, true)
        restartOverlayTimer()
    }

    /**
     * Sliding must be bracketed by these calls. Between started and stopped, handleSlidingProgress
     * writes the position, and the combine block keeps it instead of the player's position.
     */
    fun handleSlidingStarted() {
        isSliding = true
    }

    /**
     * Seeks to the last position written during the drag, so the final seek matches what the
     * slider showed.
     */
    fun handleSlidingStopped() {
        isSliding = false
        playerRepository.seek(_state.player.position, false)
        restartOverlayTimer()
    }

    fun handleSlidingProgress(position: Int) {
        _state = _state.copy(player = _state.player.copy(position = position))
    }

    /**
     * Does nothing when the current state has no share link.
     */
    fun handleShare(activity: Activity) {
        _state.shareLink?.let { ShareUtils.shareText(activity, it) }
    }

    fun handlePollVariantClicked(tileId: String, variantId: String) {
        playerRepository.bulletinRepository.choosePollVariant(tileId, variantId)
    }

    /**
     * The page is stored only when it differs from the current one. The tile timer is rescheduled
     * in every case, including for other display types.
     */
    fun handleTilePageSelected(page: Int) {
        when (val displayUi = _displayState) {
            is PlayerDisplayUi.Scheduled -> {
                if (displayUi.currentPage != page) {
                    _displayState = displayUi.copy(currentPage = page)
                }
            }

            is PlayerDisplayUi.Interactive -> {
                if (displayUi.currentPage == page) {
                    // IGNORED
                } else {
                    _displayState = displayUi.copy(currentPage = page)
                }
            }

            else -> {
                // IGNORED
            }
        }
        updateTilesTimer()
    }

    fun handleTilePageScrolling(isScrolling: Boolean) {
        tilesScrolling = isScrolling
        updateTilesTimer()
    }

    /**
     * Cancels any pending timer, then schedules a new one only when the user is not scrolling, the
     * display is Scheduled with a current event, and the next page differs. Example: an event with
     * duration 10 gives a 10000 ms timer that selects nextPage. That call reschedules in turn, so
     * pages chain on their own.
     */
    private fun updateTilesTimer() {
        resetTilesTimer()
        val displayUi = _displayState
        if (!tilesScrolling && displayUi is PlayerDisplayUi.Scheduled && displayUi.currentEvent != null && displayUi.currentPage != displayUi.nextPage) {
            // The timer captures this displayUi snapshot, so onFinish uses the nextPage computed
            // at scheduling time.
            tilesTimer = object : CountDownTimer(displayUi.currentEvent.duration * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    handleTilePageSelected(displayUi.nextPage)
                }
            }.apply { start() }
        }
    }

    private fun resetTilesTimer() {
        tilesTimer?.cancel()
    }

    fun handleFullscreen() {
        isFullscreen = true
    }

    fun handleExitFullscreen() {
        isFullscreen = false
    }

    /**
     * A touch toggles the overlay. updateOverlayVisible ignores it while the player state forces
     * the overlay visible.
     */
    fun handleIntDisplayTouch() {
        updateOverlayVisible(!_state.isOverlayVisible)
    }

    fun setCurrentTab(tab: PlayerTabs) {
        _state = _state.copy(tab = tab)
    }

    /**
     * Showing the overlay arms and starts auto-hide, and hiding it disarms the timer. In
     * forced-visible states neither the state nor the timer changes.
     */
    private fun updateOverlayVisible(isOverlayVisible: Boolean) {
        if (!isOverlayAlwaysVisible(_state.player.state)) {
            _state = _state.copy(
                isOverlayVisible = isOverlayVisible,
            )
            if (isOverlayVisible) {
                startOverlayTimer()
            } else {
                resetOverlayTimer()
            }
        }
    }

    /**
     * CountDownTimer.start begins a full 5 s countdown again, so each call also extends the
     * visible time.
     */
    private fun startOverlayTimer() {
        isOverlayTimerStarted = true
        overlayTimer.start()
    }

    private fun restartOverlayTimer() {
        if (isOverlayTimerStarted) {
            overlayTimer.start()
        }
    }

    private fun resetOverlayTimer() {
        isOverlayTimerStarted = false
        overlayTimer.cancel()
    }

    /**
     * These states keep the overlay on screen regardless of touches or the timer.
     */
    private fun isOverlayAlwaysVisible(state: PlayerState): Boolean =
        when (state) {
            PlayerState.Idle,
            PlayerState.Initializing,
            PlayerState.Ended,
            PlayerState.Failed -> true

            else -> false
        }

    /**
     * Always builds a PlayerViewModel from the ServiceLocator repositories, whatever modelClass is
     * requested, and casts the result to T.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras,
        ): T = PlayerViewModel(
            libraryRepository = ServiceLocator.libraryRepository,
            playerRepository = ServiceLocator.playerRepository,
            settingsRepository = ServiceLocator.settingsRepository,
        ) as T
    }
}
