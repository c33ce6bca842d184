package com.veldevex.bullhorn.ui.fragment.player.questions

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.BulletinRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.utils.Combined2LiveData

class PlayerQuestionsViewModel(private val playerRepository: PlayerRepository): ViewModel() {

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PlayerQuestionsViewModel(ServiceLocator.playerRepository) as T
        }
    }

    private val bulletinRepository: BulletinRepository = playerRepository.bulletinRepository

    private val bulletinLiveData: LiveData<Bulletin> = bulletinRepository.bulletinLiveData
    private val playerLiveData: LiveData<PlayerUpdateState> = playerRepository.playerStateLiveData

    /**
     * Net count of resumed views; each resume must be paired with a pause or unread questions keep
     * being reset while nothing is visible.
     */
    private var activeViews = 0
    private var hasUnread: Boolean = false

    private val _uiLiveData = Combined2LiveData(
        PlayerQuestionsUi(),
        playerLiveData,
        bulletinLiveData
    ) { _, player, bulletin ->

        var newState = PlayerQuestionsUi()

        // Until both sources have emitted, the panel stays in the default state and the unread
        // flag is left unchanged.
        if (player != null && bulletin != null) {
            newState = newState.copy(
                isActive = player.state.isLoaded(),
                isEnabled = bulletin.questionsEnabled,
                items = bulletin.questions.data.sortedWith(
                    compareByDescending<BulletinQuestion> { it.upVotes }.thenBy { it.createdAt }
                )
            )
            // Recorded here so a later resume can still reset it if no view was showing when this
            // value arrived.
            hasUnread = bulletin.questions.hasUnread
            checkResetUnread()
        }

        newState
    }

    val uiState: LiveData<PlayerQuestionsUi> = _uiLiveData

    fun toggleQuestionLike(questionId: String) {
        bulletinRepository.toggleQuestionLike(questionId)
    }

    fun handleCreateQuestion(text: String) {
        bulletinRepository.createQuestion(text)
    }

    fun handleSeek(position: Int) {
        // The second argument is always false for seeks made from the questions panel.
        playerRepository.seek(position, false)
    }

    fun onViewPaused() {
        activeViews--
    }

    fun onViewResumed() {
        activeViews++
        checkResetUnread()
    }

    // Unread questions are only reset while at least one view is showing them
    private fun checkResetUnread() {
        // Both conditions are needed: resetting with no view showing would mark questions read
        // that nobody saw.
        if (hasUnread && activeViews > 0) {
            bulletinRepository.resetUnreadQuestions()
        }
    }

}
