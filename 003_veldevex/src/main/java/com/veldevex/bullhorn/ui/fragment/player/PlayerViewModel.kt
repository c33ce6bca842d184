/*
 * Drives the player screen by merging the player repository's LiveData streams into three UI
 * states: the main controls and tabs, the display area that changes with the media type, and the
 * transcript panel. Each merge lambda gets its own previous value, so the tab, the slider
 * position, the overlay visibility and the tile page selected by the user carry over between
 * updates. User actions are forwarded to PlayerRepository, and most of them then extend the
 * overlay's auto-hide timer. A second timer pages through pre-show tiles on its own while the user
 * is not dragging the pager.
 */
package com.veldevex.bullhorn.ui.fragment.player

import android.app.Activity
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutContentType
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUiState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.isActive
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.post.model.PostTranscript
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.Combined3LiveData
import com.veldevex.bullhorn.ui.utils.Combined5LiveData
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.delegate

/**
 * Reads and writes player data only through the two repositories and exposes uiState, displayState
 * and transcriptState to the view. One-off events such as errors go out through post() from
 * BaseViewModel.
 */
class PlayerViewModel(
    private val libraryRepository: LibraryRepository,
    private val playerRepository: PlayerRepository
) : BaseViewModel<PlayerUiEvent>() {

    /**
     * These repository streams are the only inputs to the combined states below, so every UI
     * change starts from one of them or from the handlers in this class.
     */
    private val playerStateLiveData: LiveData<PlayerUpdateState> = playerRepository.playerStateLiveData
    private val playerUiStateLiveData: LiveData<PlayerUiState> = playerRepository.playerUiStateLiveData
    private val playbackSettingsLiveData: LiveData<PlaybackSettings> = playerRepository.playbackSettingsLiveData
    private val sleepTimerLiveData: LiveData<PlayerSleepTimer> = playerRepository.sleepTimerLiveData
    private val playingObjectLiveData: LiveData<PlayingObject> = playerRepository.playingObjectLiveData
    private val bulletinLiveData: LiveData<Bulletin> = playerRepository.bulletinRepository.bulletinLiveData

    /**
     * False for radio and for posts that are not interactive, so a value of true always means an
     * interactive post is loaded.
     */
    val isInteractiveLiveData: LiveData<Boolean> = playingObjectLiveData.map {
        it is PlayingObject.Post && it.post.isInteractive
    }.distinctUntilChanged()

    val isEmptyLiveData: LiveData<Boolean> = playerStateLiveData.map {
        it.objectId == PlayingObjectId.None
    }.distinctUntilChanged()

    /**
     * switchMap subscribes to a new transcript source each time the playing object changes. Radio
     * and other non-post objects pass a null postId.
     */
    private val postTranscriptLiveData: LiveData<PostTranscript> = playingObjectLiveData
        .switchMap {
            val postId = if (it is PlayingObject.Post) {
                it.post.id
            } else {
                null
            }
            libraryRepository.transcripts.getTranscriptLiveData(postId = postId)
        }
        .distinctUntilChanged()

    /**
     * The pager auto-advance timer is rebuilt by updateTilesTimer; tilesScrolling pauses it while
     * the user drags the pager.
     */
    private var tilesTimer: CountDownTimer? = null
    private var tilesScrolling = false

    /* UI State */

    private var isOverlayTimerStarted = false

    /**
     * Hides the overlay 5 s after it was last shown or extended. If the seek bar is still being
     * dragged when the time runs out, it restarts for another 5 s instead of hiding the controls
     * under the user's finger.
     */
    private val overlayTimer = object : CountDownTimer(5000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {}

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
     * The state is rebuilt from scratch on every emission, and any source may still be null. Only
     * the tab, the slider position while sliding and the overlay visibility are taken from the
     * previous value.
     */
    private val _uiLiveData =
        Combined5LiveData(
            PlayerUi(),
            playingObjectLiveData,
            playerStateLiveData,
            playbackSettingsLiveData,
            sleepTimerLiveData,
            bulletinLiveData
        ) { oldValue, playingObject, player, playbackSettings, sleepTimer, bulletin ->
            var result = PlayerUi(tab = oldValue.tab)
            // A post provides a share link and media info. Radio leaves shareLink null and sets
            // isRadio instead.
            if (playingObject is PlayingObject.Post) {
                val post = playingObject.post
                result = result.copy(
                    title = post.title,
                    author = post.author,
                    largePicture = post.largePicture,
                    mediaType = post.mediaType,
                    liveStatus = post.liveStatus,
                    shareLink = post.base.shareLink
                )
            } else if (playingObject is PlayingObject.Radio) {
                val radio = playingObject.radio
                result = result.copy(
                    title = radio.playerTitle,
                    author = radio.playerSubtitle,
                    largePicture = radio.playerPicture,
                    isRadio = true
                )
            }
            playbackSettings?.also {
                result = result.copy(
                    forwardLengthSec = it.forwardLengthSec,
                    backwardLengthSec = it.backwardLengthSec,
                    playbackSpeed = it.playbackSpeed
                )
            }
            // Any non-zero timer value counts as active, so a value of 0 means no sleep timer.
            sleepTimer?.also {
                result = result.copy(
                    isSleepTimerActive = it.value != 0L
                )
            }
            // The chat entry is shown if either chat or questions are on, because both live in the
            // same panel.
            bulletin?.also {
                result = result.copy(
                    isChatEnabled = it.chatEnabled || it.questionsEnabled,
                    hasUnreadMessages = it.messages.hasUnread,
                    hasUnreadQuestions = it.questions.hasUnread
                )
            }
            player?.also {
                // Clamping keeps the slider in range. For example, a duration of -1 becomes 0 and
                // pins the position to 0, and a position of 5000 with a duration of 3000 becomes
                // 3000. While sliding, the position written by handleSlidingProgress is kept so
                // repository ticks don't pull the thumb back.
                val duration = it.duration.coerceAtLeast(0)
                val position = if (!isSliding) {
                    it.position.coerceAtLeast(0)
                } else {
                    oldValue.player.position
                }.coerceAtMost(duration)
                // In Idle, Initializing, Ended or Failed the overlay is forced on and the
                // auto-hide timer is stopped. On the first update after leaving such a state the
                // overlay is hidden. Otherwise the user's last choice stays.
                val isOverlayVisible = if (isOverlayAlwaysVisible(it.state)) {
                    resetOverlayTimer()
                    true
                } else if (isOverlayAlwaysVisible(oldValue.player.state)) {
                    false
                } else {
                    oldValue.isOverlayVisible
                }
                result = result.copy(
                    player = it.copy(position = position),
                    isOverlayVisible = isOverlayVisible
                )
                // ShowError is posted once, when the state changes to Failed.
                if (it.state == PlayerState.Failed && oldValue.player.state != PlayerState.Failed) {
                    post(PlayerUiEvent.ShowError)
                }
            }
            // The tab only changes on load edges. Unloading sends the user to Details. Becoming
            // loaded on a live media type opens Chat, or Questions if only those are on, and
            // otherwise keeps the current tab.
            if (playingObject is PlayingObject.Post && player != null && bulletin != null) {
                val post = playingObject.post
                val wasLoaded = oldValue.player.state.isLoaded
                val isLoaded = player.state.isLoaded
                if (wasLoaded && !isLoaded) {
                    result = result.copy(tab = PlayerTabs.Details)
                } else if (!wasLoaded && isLoaded && post.mediaType.isLive) {
                    result = if (bulletin.chatEnabled) {
                        result.copy(tab = PlayerTabs.Chat)
                    } else if (bulletin.questionsEnabled) {
                        result.copy(tab = PlayerTabs.Questions)
                    } else {
                        result
                    }
                }
            }
            result
        }
    val uiState: LiveData<PlayerUi> = _uiLiveData

    /**
     * Picks one display variant per media type. Scheduled and Interactive copy currentPage from
     * the previous value only when the variant stays the same, so switching types resets the page.
     */
    private val _displayLiveData =
        Combined3LiveData<PlayerDisplayUi, PlayingObject, PlayerUpdateState, Bulletin>(
            PlayerDisplayUi.None(),
            playingObjectLiveData,
            playerStateLiveData,
            bulletinLiveData
        ) { oldValue, playingObject, player, bulletin ->
            fun getChatOrQuestionsEnabled(isLoaded: Boolean) = isLoaded && bulletin?.run {
                chatEnabled || questionsEnabled
            } == true

            fun getPreShowEvents(isActive: Boolean): List<BulletinPreShowEvent> = if (isActive) {
                bulletin?.getPreShowEvents() ?: emptyList()
            } else emptyList()

            // The tile, the shown question and the empty spaces are all looked up at the current
            // playback position. They are skipped while the player is not active, so a paused or
            // stopped stream shows none of them.
            fun getTimelineTile(isActive: Boolean, player: PlayerUpdateState): BulletinTile? = if (isActive) {
                bulletin?.getTimelineEvent(player.position)?.tile?.requiredValue()
            } else null

            fun getShownQuestion(isActive: Boolean, player: PlayerUpdateState): BulletinQuestion? = if (isActive) {
                bulletin?.questions?.getShownQuestion(player.position)
            } else null

            // Takes the layout of the timeline event at the current position, then the
            // ComposedVideo content within it, to find the free areas for overlays.
            fun getEmptySpaces(isActive: Boolean, player: PlayerUpdateState): BulletinLayoutEmptySpaces? = if (isActive) {
                bulletin?.getLayoutEvent(player.position)
                    ?.getLayout(false)
                    ?.getContent(BulletinLayoutContentType.ComposedVideo)
                    ?.emptySpaces
            } else null

            // Without player state nothing is drawn, even if a playing object exists.
            if (player != null && playingObject is PlayingObject.Post) {
                val post = playingObject.post
                val largePicture = post.largePicture
                val isActive = player.state.isActive
                val isLoaded = player.state.isLoaded
                when (post.mediaType) {
                    PostMediaType.Recording -> {
                        PlayerDisplayUi.Recording(
                            largePicture = largePicture,
                            hasVideo = player.hasVideo
                        )
                    }
                    PostMediaType.Schedule -> {
                        PlayerDisplayUi.Scheduled(
                            largePicture = largePicture,
                            chatOrQuestionsEnabled = getChatOrQuestionsEnabled(isLoaded),
                            events = getPreShowEvents(isActive)
                        ).let {
                            if (oldValue is PlayerDisplayUi.Scheduled) it.copy(currentPage = oldValue.currentPage) else it
                        }
                    }
                    PostMediaType.LiveStream, PostMediaType.LiveRecording -> {
                        PlayerDisplayUi.Interactive(
                            largePicture = largePicture,
                            hasVideo = player.hasVideo,
                            chatOrQuestionsEnabled = getChatOrQuestionsEnabled(isLoaded),
                            currentTile = getTimelineTile(isActive, player),
                            currentQuestion = getShownQuestion(isActive, player),
                            emptySpaces = getEmptySpaces(isActive, player)
                        ).let {
                            if (oldValue is PlayerDisplayUi.Interactive) it.copy(currentPage = oldValue.currentPage) else it
                        }
                    }
                    // Interactive posts always offer chat or questions, without waiting for
                    // loading or checking bulletin flags as the live types do.
                    PostMediaType.Interactive -> {
                        PlayerDisplayUi.Interactive(
                            largePicture = largePicture,
                            hasVideo = player.hasVideo,
                            chatOrQuestionsEnabled = true,
                            currentTile = getTimelineTile(isActive, player),
                            currentQuestion = getShownQuestion(isActive, player),
                            emptySpaces = getEmptySpaces(isActive, player)
                        ).let {
                            if (oldValue is PlayerDisplayUi.Interactive) it.copy(currentPage = oldValue.currentPage) else it
                        }
                    }
                }
            } else if (player != null && playingObject is PlayingObject.Radio) {
                val radio = playingObject.radio
                PlayerDisplayUi.Radio(largePicture = radio.playerPicture)
            } else {
                PlayerDisplayUi.None()
            }
        }
    val displayState: LiveData<PlayerDisplayUi> = _displayLiveData

    /**
     * Built only for a playing post. Any missing input or a non-post object resets the panel to
     * its default state.
     */
    private val _transcriptLiveData =
        Combined3LiveData(
            PlayerTranscriptStateUi(),
            playerStateLiveData,
            playerUiStateLiveData,
            postTranscriptLiveData
        ) { ui, updateState, playerState, postTranscript ->
            if (updateState == null || playerState == null || updateState.objectId !is PlayingObjectId.Post) {
                PlayerTranscriptStateUi()
            } else {
                val isAvailable =
                    DevOptionsProvider.get().featureTranscripts && updateState.state.isLoaded && postTranscript != null
                val isInteractive = DevOptionsProvider.get().featureInteractiveTranscript
                val transcript = postTranscript?.let {
                    // Each segment becomes one row keyed by its start time. indexes marks the rows
                    // matching the current playback position.
                    PlayerTranscriptUi(
                        items = it.segments.map { segment ->
                            PlayerTranscriptItemUi(
                                timestamp = segment.startMs,
                                message = segment.text
                            )
                        },
                        indexes = it.getIndexes(updateState.position)
                    )
                }
                PlayerTranscriptStateUi(
                    isAvailable = isAvailable,
                    isInteractive = isInteractive,
                    isVisible = playerState.isTranscriptActive,
                    transcript = transcript
                )
            }
        }
    val transcriptState: LiveData<PlayerTranscriptStateUi> = _transcriptLiveData

    /**
     * Set while the user drags the seek bar. It freezes the position in the combined state and
     * keeps the overlay timer from hiding the controls.
     */
    private var isSliding = false

    /**
     * The handlers read and replace the current combined values through these delegates instead of
     * waiting for a repository emission.
     */
    private var _state by _uiLiveData.delegate()
    private var _displayState by _displayLiveData.delegate()
    private var _transcriptState by _transcriptLiveData.delegate()

    val currentTab: PlayerTabs
        get() = _state.tab

    /**
     * Cancels both timers so their callbacks can't change state after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        resetOverlayTimer()
        resetTilesTimer()
    }

    /* Transcript UI */

    fun handleToggleTranscript() {
        // The flag lives in the repository's UI state, so the new value reaches isVisible through
        // playerUiStateLiveData rather than being set here.
        if (!_transcriptState.isAvailable) return
        playerRepository.updatePlayerUiState {
            it.copy(isTranscriptActive = !it.isTranscriptActive)
        }
    }

    /* Player UI */

    fun handlePlay() {
        playerRepository.playPause()
        // Extends the overlay's auto-hide delay, but only if the timer is already running, so a
        // hidden overlay stays hidden.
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

    fun handleSlidingStarted() {
        isSliding = true
    }

    /**
     * Seeks once on release, to the last position the drag wrote into _state, instead of seeking
     * on every progress step.
     */
    fun handleSlidingStopped() {
        isSliding = false
        val position = _state.player.position
        playerRepository.seek(position, false)
        restartOverlayTimer()
    }

    fun handleSlidingProgress(position: Int) {
        // Only the local state changes. The combined lambda keeps this value while isSliding is
        // true.
        _state = _state.copy(player = _state.player.copy(position = position))
    }

    /* Player Display UI */

    fun handleShare(activity: Activity) {
        // Does nothing for radio or for posts without a link, since shareLink is then null.
        _state.shareLink?.let { link -> ShareUtils.shareText(activity, link) }
    }

    fun handlePollVariantClicked(tileId: String, variantId: String) {
        playerRepository.bulletinRepository.choosePollVariant(tileId, variantId)
    }

    fun handleTilePageSelected(page: Int) {
        val current = _displayState
        // Scheduled is updated only when the page differs. Interactive is also updated when no
        // page has been set yet. The tile timer is re-evaluated in every case, including the
        // no-change case.
        if (current is PlayerDisplayUi.Scheduled && current.currentPage != page) {
            _displayState = current.copy(currentPage = page)
        } else if (current is PlayerDisplayUi.Interactive) {
            if (current.currentPage == null || current.currentPage != page) {
                _displayState = current.copy(currentPage = page)
            }
        }
        updateTilesTimer()
    }

    fun handleTilePageScrolling(isScrolling: Boolean) {
        tilesScrolling = isScrolling
        updateTilesTimer()
    }

    /**
     * Always cancels first, then arms only when the pager is idle, the display is Scheduled with a
     * current event and the current page isn't already nextPage. For example, a 10 s event waits
     * 10000 ms and then selects nextPage, which calls this method again and chains through the
     * events.
     */
    private fun updateTilesTimer() {
        resetTilesTimer()
        val current = _displayState
        if (tilesScrolling || current !is PlayerDisplayUi.Scheduled || current.currentEvent == null || current.currentPage == current.nextPage) {
            return
        }
        val duration = current.currentEvent.duration * 1000L
        tilesTimer = object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Uses the snapshot taken when the timer was armed, so nextPage is the one
                // computed at that time.
                handleTilePageSelected(current.nextPage)
            }
        }.start()
    }

    private fun resetTilesTimer() {
        tilesTimer?.cancel()
    }

    /* Main UI */

    fun handleIntDisplayTouch() {
        // A tap on the display flips the overlay. updateOverlayVisible ignores it in the states
        // where the overlay is forced on.
        updateOverlayVisible(!_state.isOverlayVisible)
    }

    fun setCurrentTab(tab: PlayerTabs) {
        _state = _state.copy(tab = tab)
    }

    private fun updateOverlayVisible(isOverlayVisible: Boolean) {
        // Showing the overlay starts the 5 s auto-hide timer and hiding it cancels the timer, so
        // the timer only runs while the overlay is visible.
        if (!isOverlayAlwaysVisible(_state.player.state)) {
            _state = _state.copy(isOverlayVisible = isOverlayVisible)
            if (isOverlayVisible) {
                startOverlayTimer()
            } else {
                resetOverlayTimer()
            }
        }
    }

    private fun startOverlayTimer() {
        isOverlayTimerStarted = true
        overlayTimer.start()
    }

    private fun restartOverlayTimer() {
        // Calling start() again begins the 5 s count anew, which extends visibility after each
        // user action.
        if (isOverlayTimerStarted) {
            overlayTimer.start()
        }
    }

    private fun resetOverlayTimer() {
        isOverlayTimerStarted = false
        overlayTimer.cancel()
    }

    /**
     * The states in which playback controls must stay on screen: nothing playing yet, loading,
     * finished or failed.
     */
    private fun isOverlayAlwaysVisible(
        state: PlayerState
    ) = state == PlayerState.Idle || state == PlayerState.Initializing || state == PlayerState.Ended || state == PlayerState.Failed

    /* Factory */

    object Factory : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds a PlayerViewModel from the ServiceLocator
         * singletons, so it is only meant for this ViewModel type.
         */
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ) = PlayerViewModel(
            libraryRepository = ServiceLocator.libraryRepository,
            playerRepository = ServiceLocator.playerRepository
        ) as T
    }
}
