/*
 * Builds the questions panel state from the player repository's playing object, player state and
 * bulletin, and forwards like, ask and seek actions to the repositories. Views report resume and
 * pause so the model knows when someone is looking, and unread questions are reset only then.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.questions

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.utils.Combined3LiveData

internal class PlayerQuestionsViewModel(
    private val accountRepository: AccountRepository,
    private val playerRepository: PlayerRepository,
) : ViewModel() {

    /**
     * Creates the model with the repositories held by ServiceLocator.
     */
    object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            PlayerQuestionsViewModel(
                accountRepository = ServiceLocator.accountRepository,
                playerRepository = ServiceLocator.playerRepository
            ) as T
    }

    private val playingObjectLiveData = playerRepository.playingObjectLiveData
    private val bulletinRepository = playerRepository.bulletinRepository
    private val bulletinLiveData = bulletinRepository.bulletinLiveData
    private val playerLiveData = playerRepository.playerStateLiveData
    private val _uiLiveData = Combined3LiveData(
        PlayerQuestionsUi(),
        playingObjectLiveData,
        playerLiveData,
        bulletinLiveData
    ) { _, playingObject, player, bulletin ->
        var result = PlayerQuestionsUi()

        (playingObject as? PlayingObject.Post)?.let {
            // Only a playing post sets the media type; anything else keeps the Recording default.
            result = result.copy(postMediaType = it.post.mediaType)
        }

        // Until both the player state and the bulletin exist, the panel stays inactive, disabled
        // and empty, and the unread flag is left as it was.
        if (player != null && bulletin != null) {
            // For likes and indices (3, 2), (5, 4), (3, 1), the order comes out as (5, 4), (3, 1),
            // (3, 2).
            result = result.copy(
                isActive = player.state.isLoaded,
                isEnabled = bulletin.questionsEnabled,
                // Most liked first, ties kept in question order
                items = bulletin.questions.data.sortedWith(
                    compareByDescending<BulletinQuestion> { it.likes }
                        .thenBy { it.index }
                )
            )

            hasUnread = bulletin.questions.hasUnread
            checkResetUnread()
        }

        return@Combined3LiveData result
    }
    val uiState: LiveData<PlayerQuestionsUi> = _uiLiveData

    /**
     * Counts the views that are currently resumed, so onViewResumed and onViewPaused must be
     * called in pairs to keep it right.
     */
    private var activeViews = 0
    private var hasUnread = false

    val isAnonymous: Boolean
        get() = accountRepository.isAnonymous

    fun toggleQuestionLike(questionId: String) {
        bulletinRepository.toggleQuestionLike(questionId)
    }

    fun sendNewQuestion(text: String) {
        bulletinRepository.createQuestion(text)
    }

    fun handleSeek(position: Int) {
        playerRepository.seek(position, false)
    }

    fun onViewPaused() {
        activeViews--
    }

    fun onViewResumed() {
        activeViews++
        checkResetUnread()
    }

    /**
     * Questions that arrive while no view is resumed stay unread until the next onViewResumed.
     */
    private fun checkResetUnread() {
        if (hasUnread && activeViews > 0) {
            bulletinRepository.resetUnreadQuestions()
        }
    }
}
