package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.ui.model.LoadingState
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.replace
import kotlinx.serialization.Serializable

@Serializable
data class BulletinMessages(
    val pageIndex: Int = 0,
    val isLastPage: Boolean = false,
    val loadingState: LoadingState = LoadingState.Success,
    val data: List<BulletinMessage> = emptyList(),
    val hasUnread: Boolean = false
): java.io.Serializable {
    fun setMessages(messages: List<BulletinMessage>, isLastPage: Boolean): BulletinMessages {
        return copy(
            pageIndex = 1,
            isLastPage = isLastPage,
            data = messages,
            hasUnread = false)
    }

    fun loadingMoreStarted(): BulletinMessages {
        return copy(loadingState = LoadingState.Loading)
    }

    fun loadingMoreFailed(): BulletinMessages {
        return copy(loadingState = LoadingState.Failed)
    }

    fun addMoreMessages(
        messages: List<BulletinMessage>,
        pageIndex: Int,
        isLastPage: Boolean
    ): BulletinMessages {
        return copy(
            pageIndex = pageIndex,
            isLastPage = isLastPage,
            loadingState = LoadingState.Success,
            data = messages
        )
    }

    fun addNewMessage(message: BulletinMessage): BulletinMessages {
        val list = data.toMutableList()
        list.addOrReplace(message, true, BulletinMessage.predicate)
        return copy(
            data = list,
            hasUnread = true
        )
    }

    fun resetUnread(): BulletinMessages {
        return copy(hasUnread = false)
    }

    fun updateMessage(message: BulletinMessage): BulletinMessages {
        val list = data.toMutableList()
        list.find { it.id == message.id }?.let { oldMessage ->
            // Keep the previously known user when the update carries none
            val newMessage = if (message.user == null) {
                message.copy(user = oldMessage.user)
            } else message
            list.replace(newMessage, BulletinMessage.predicate)
        }
        return copy(data = list)
    }

    fun deleteMessage(messageId: String): BulletinMessages {
        return copy(data = data.filter { message -> message.id != messageId })
    }

    fun deleteUserMessages(userId: String): BulletinMessages {
        return copy(data = data.filter { message -> message.user?.id != userId })
    }
}
