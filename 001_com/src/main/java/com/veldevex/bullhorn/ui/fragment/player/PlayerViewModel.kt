/*
 * Turns the player's LiveData streams (post, player state, playback settings, bulletin) into a
 * screen state and a display state, and passes user actions on to PlayerRepository. The controls
 * overlay hides itself five seconds after it is shown. Player control actions restart that
 * countdown only while it is running, sliding holds it open, and the Idle, Initializing, Ended and
 * Failed states keep the overlay shown. While the user drags the slider, the position shown comes
 * from the slider rather than the repository, and one seek is sent on release. In the scheduled
 * display, tile pages move forward on a timer set from each event's duration, which is paused
 * while the user scrolls.
 */
package com.veldevex.bullhorn.ui.fragment.player

import android.app.Activity
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.Combined3LiveData
import com.veldevex.bullhorn.ui.utils.Combined4LiveData
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerViewModel(
    private val playerRepository: PlayerRepository
) :
    BaseViewModel<PlayerUiEvent>() {

    companion object {
        /**
         * The overlay hides after 5000 ms with no action. The 1000 ms interval only drives onTick,
         * which does nothing.
         */
        private const val OVERLAY_DURATION = 5000L
        private const val OVERLAY_INTERVAL = 1000L
    }

    object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Returns a PlayerViewModel whatever class is requested, built with the repository
            // held by ServiceLocator.
            return PlayerViewModel(
                ServiceLocator.playerRepository
            ) as T
        }
    }

    private val playerStateLiveData = playerRepository.playerStateLiveData
    private val playbackSettingsLiveData = playerRepository.playbackSettingsLiveData
    private val postLiveData = playerRepository.playingPostLiveData
    private val bulletinLiveData = playerRepository.bulletinRepository.bulletinLiveData

    /**
     * A null post counts as not interactive, and distinctUntilChanged drops repeated values so
     * observers react only to changes.
     */
    val isInteractiveLiveData: LiveData<Boolean> = Transformations.distinctUntilChanged(Transformations.map(postLiveData) { post ->
        post?.isInteractive ?: false
    })
    val isEmptyLiveData: LiveData<Boolean> = Transformations.distinctUntilChanged(Transformations.map(playerStateLiveData) { player ->
        player.postId == null
    })

    private var tilesTimer: CountDownTimer? = null
    private var tilesScrolling = false
    /**
     * restartOverlayTimer checks this flag, so control actions extend the window of an overlay
     * that is already showing but never show a hidden one.
     */
    private var isOverlayTimerStarted = false
    private var isSliding = false
    private val overlayTimer = object : CountDownTimer(OVERLAY_DURATION, OVERLAY_INTERVAL) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // If the user is still dragging the slider when time runs out, the countdown starts over
        // instead of hiding the overlay mid-drag.
        override fun onFinish() {
            if (isSliding) {
                restartOverlayTimer()
            } else {
                isOverlayTimerStarted = false
                updateOverlayVisible(false)
            }
        }
    }

    private val _uiLiveData = Combined4LiveData<
        PlayerUi,
        Post?,
        PlayerUpdateState?,
        PlaybackSettings?,
        Bulletin?>(
        PlayerUi(),
        postLiveData,
        playerStateLiveData,
        playbackSettingsLiveData,
        bulletinLiveData
    ) { oldValue, value1, value2, value3, value4 ->
        val isLoadedOld = isLoaded(oldValue.player.state)

        // Each emission rebuilds the state from defaults and carries over only the tab. Any source
        // that is still null leaves its fields at the PlayerUi defaults.
        var newValue = PlayerUi(tab = oldValue.tab)
        value1?.let { post ->
            newValue = newValue.copy(
                title = post.title,
                subtitle = post.user.fullName,
                pictureUrl = post.user.profilePictureBig,
                mediaType = post.mediaType,
                liveStatus = post.liveStatus,
                shareLink = post.shareLink
            )
        }
        value3?.let { playbackSettings ->
            newValue = newValue.copy(
                forwardValue = playbackSettings.forwardLength / 1000,
                backwardValue = playbackSettings.backwardLength / 1000
            )
        }
        value4?.let { bulletin ->
            newValue = newValue.copy(
                hasUnreadMessages = bulletin.messages.hasUnread,
                hasUnreadQuestions = bulletin.questions.hasUnread
            )
        }
        value2?.let { player ->
            val duration = player.duration.coerceAtLeast(0)
            // While sliding, the position written by handleSlidingProgress is kept instead of the
            // repository's. Both cases are capped at the duration, and a negative duration becomes
            // 0, which forces the position to 0.
            val position = (if (isSliding) {
                oldValue.player.position
            } else {
                player.position.coerceAtLeast(0)
            }).coerceAtMost(duration)
            // In an always-visible state the overlay is shown and its timer is cancelled, so
            // nothing hides it later. Leaving such a state hides the overlay. Any other change
            // keeps the previous visibility.
            val isOverlayVisible = if (isOverlayAlwaysVisible(player.state)) {
                resetOverlayTimer()
                true
            } else {
                if (isOverlayAlwaysVisible(oldValue.player.state)) {
                    false
                } else {
                    oldValue.isOverlayVisible
                }
            }
            newValue = newValue.copy(
                player = player.copy(position = position),
                isOverlayVisible = isOverlayVisible
            )

            // A ShowError event is posted once, when the state changes to Failed.
            if (player.state == PlayerState.Failed && oldValue.player.state != PlayerState.Failed) {
                this@PlayerViewModel.post(PlayerUiEvent.ShowError)
            }
        }
        // Tabs switch by themselves only once the post, player and bulletin are all known. Losing
        // the loaded state moves to Details. Becoming loaded on live media picks Chat if chat is
        // enabled, otherwise Questions if questions are enabled, otherwise the tab stays the same.
        if (value1 != null && value2 != null && value4 != null) {
            val isLoadedNew = isLoaded(value2.state)


            // auto navigation between tabs
            if (isLoadedOld && !isLoadedNew) {
                newValue = newValue.copy(tab = PlayerTabs.Details)
            } else if (!isLoadedOld && isLoadedNew) {
                if (value1.mediaType.isLive()) {
                    if (value4.chatEnabled) {
                        newValue = newValue.copy(tab = PlayerTabs.Chat)
                    } else if (value4.questionsEnabled) {
                        newValue = newValue.copy(tab = PlayerTabs.Questions)
                    }
                }
            }
        }
        newValue
    }

    val uiState: LiveData<PlayerUi> = _uiLiveData

    private var _state by delegate(_uiLiveData)

    private val _displayLiveData = Combined3LiveData(
        PlayerDisplayUi.None() as PlayerDisplayUi,
        postLiveData,
        playerStateLiveData,
        bulletinLiveData,
        DisplayLiveDataCombiner
    )

    val displayState: LiveData<PlayerDisplayUi> = _displayLiveData

    private var _displayState by delegate(_displayLiveData)

    val currentTab: PlayerTabs
        get() = _state.tab

    /**
     * Cancels both timers so that neither fires a callback after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        resetOverlayTimer()
        resetTilesTimer()
    }

    fun handlePlay() {
        playerRepository.playPause()
        // Every player control call is followed by restartOverlayTimer, which keeps a visible
        // overlay up for another full period.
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
        // position -1 stands for the live edge
        playerRepository.seek(-1, true)
        restartOverlayTimer()
    }

    fun handleSlidingStarted() {
        isSliding = true
    }

    fun handleSlidingStopped() {
        isSliding = false
        // On release, seeks to the slider position held in the state, which the combiner left
        // alone while isSliding was true.
        playerRepository.seek(_state.player.position, false)
        restartOverlayTimer()
    }

    fun handleSlidingProgress(position: Int) {
        // The slider value goes straight into the state. The combiner keeps it because isSliding
        // is true until handleSlidingStopped runs.
        _state = _state.copy(player = _state.player.copy(position = position))
    }

    fun handleShare(activity: Activity) {
        _state.shareLink?.let { ShareUtils.shareText(activity, it) }
    }

    fun handlePollVariantClicked(tileId: String, variantId: String) {
        playerRepository.bulletinRepository.choosePollVariant(tileId, variantId)
    }

    /**
     * currentPage changes only when it differs from the new page. An Interactive state also takes
     * the page when its currentPage is null. After any selection, the tile timer is scheduled
     * again for the new page.
     */
    fun handleTilePageSelected(page: Int) {
        _displayState.let {
            if (it is PlayerDisplayUi.Scheduled && it.currentPage != page) {
                _displayState = it.copy(currentPage = page)
            } else if (it is PlayerDisplayUi.Interactive && (it.currentPage == null || it.currentPage != page)) {
                _displayState = it.copy(currentPage = page)
            }
        }
        updateTilesTimer()
    }

    fun handleTilePageScrolling(isScrolling: Boolean) {
        tilesScrolling = isScrolling
        updateTilesTimer()
    }

    /**
     * The old timer is always cancelled first. A new one is scheduled only when the user is not
     * scrolling, the display is Scheduled with a current event, and nextPage is not already shown.
     * For example, an event duration of 30 gives 30000 ms. On finish it selects nextPage, which
     * runs this method again for the following event.
     */
    private fun updateTilesTimer() {
        resetTilesTimer()
        _displayState.let {
            if (!tilesScrolling && it is PlayerDisplayUi.Scheduled &&
                it.currentEvent != null &&
                it.currentPage != it.nextPage
            ) {
                tilesTimer = object : CountDownTimer(it.currentEvent.duration * 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        handleTilePageSelected(it.nextPage)
                    }
                }.apply { start() }
            }
        }
    }

    private fun resetTilesTimer() {
        tilesTimer?.cancel()
    }

    fun handleIntDisplayTouch() {
        // A touch on the display flips the overlay's visibility.
        updateOverlayVisible(!_state.isOverlayVisible)
    }

    fun setCurrentTab(tab: PlayerTabs) {
        _state = _state.copy(tab = tab)
    }

    /**
     * Does nothing while the player is in an always-visible state. Showing the overlay starts the
     * five-second countdown, and hiding it cancels the countdown and clears the started flag.
     */
    private fun updateOverlayVisible(isOverlayVisible: Boolean) {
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
        if (isOverlayTimerStarted) {
            overlayTimer.start()
        }
    }

    private fun resetOverlayTimer() {
        isOverlayTimerStarted = false
        overlayTimer.cancel()
    }

    /**
     * Idle, Initializing, Ended and Failed keep the overlay shown. Every other state lets it hide
     * itself.
     */
    private fun isOverlayAlwaysVisible(state: PlayerState): Boolean {
        return when (state) {
            PlayerState.Idle,
            PlayerState.Initializing,
            PlayerState.Ended,
            PlayerState.Failed -> true
            else -> false
        }
    }
}
