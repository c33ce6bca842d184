/*
 * Turns the repository's bulletin stream into chat page UI state and passes outgoing message text
 * back to the repository. The mediator starts with a default state. Each non-null bulletin update
 * then copies its chat flag and messages into that state. Null updates leave the last state in
 * place.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerChatPageViewModel(
    private val playerRepository: PlayerRepository
): ViewModel() {

    private val bulletinLiveData = playerRepository.bulletinLiveData

    private val _uiState = MediatorLiveData<PlayerChatPageUi>()
    private var _state by _uiState.delegate()
    val uiState: LiveData<PlayerChatPageUi> = _uiState

    init {
        // Set before the source is attached so the first copy has a state to start from.
        _state = PlayerChatPageUi()
        _uiState.addSource(bulletinLiveData) { post ->
            post?.let {
                _state = _state.copy(
                    isEnabled = it.chatEnabled,
                    items = it.messages
                )
            }
        }
    }

    fun handleSendNewMessage(text: String) {
        playerRepository.createBulletinMessage(text)
    }

    object Factory: ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // The repository comes from the service locator, and the requested class is not
            // checked before the cast.
            val repository = ServiceLocator.playerRepository
            return PlayerChatPageViewModel(repository) as T
        }
    }
}
