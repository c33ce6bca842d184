package com.veldevex.bullhorn.ui.player.fragment.player.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.ui.utils.Combined3LiveData

class PlayerChatViewModel(
    private val accountRepository: AccountRepository,
    private val playerRepository: PlayerRepository,
) : ViewModel() {

    object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return PlayerChatViewModel(
                accountRepository = ServiceLocator.accountRepository,
                playerRepository = ServiceLocator.playerRepository,
            ) as T
        }
    }

    private val playingObjectLiveData = playerRepository.playingObjectLiveData
    private val bulletinRepository = playerRepository.bulletinRepository
    private val bulletinLiveData = bulletinRepository.bulletinLiveData
    private val playerLiveData = playerRepository.playerStateLiveData

    private val _uiLiveData = Combined3LiveData(PlayerChatUi(), playingObjectLiveData, playerLiveData, bulletinLiveData) { _, playingObject, player, bulletin ->
        var result = PlayerChatUi()

        if (playingObject is PlayingObject.Post) {
            val post = playingObject.post

            result = result.copy(postMediaType = post.mediaType)
        }

        if (player != null && bulletin != null) {
            result = result.copy(
                isActive = player.state.isLoaded,
                isEnabled = bulletin.chatEnabled,
                items = bulletin.messages.data,
                loadingState = bulletin.messages.loadingState,
            )

            hasUnread = bulletin.messages.hasUnread
            checkResetUnread()
        }

        result
    }

    val uiState: LiveData<PlayerChatUi> = _uiLiveData

    fun isAnonymous(): Boolean {
        return accountRepository.isAnonymous
    }

    fun sendNewMessage(text: String) {
        bulletinRepository.createChatMessage(text)
    }

    fun loadMore() {
        bulletinRepository.loadMoreChatMessages(false)
    }

    fun loadMoreAgain() {
        bulletinRepository.loadMoreChatMessages(true)
    }

    fun handleSendReaction(messageId: String, reaction: String) {
        bulletinRepository.sendMessageReaction(messageId, reaction)
    }

    private var activeViews = 0
    private var hasUnread = false

    fun onViewPaused() {
        activeViews--
    }

    fun onViewResumed() {
        activeViews++

        checkResetUnread()
    }

    // Unread messages are only marked read while at least one chat view is visible
    private fun checkResetUnread() {
        if (hasUnread && activeViews > 0) {
            bulletinRepository.resetUnreadMessages()
        }
    }
}
