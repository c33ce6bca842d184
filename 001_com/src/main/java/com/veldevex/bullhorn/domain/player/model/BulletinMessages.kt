/*
 * Holds the paged bulletin message list as immutable state. Every method returns an updated copy,
 * so callers must keep the returned value. A first load sets page one, later loads and live
 * messages update data, and hasUnread stays set until reset.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.ui.utils.LoadingState
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.replace

data class BulletinMessages(

    val pageIndex: Int = 0,
    val isLastPage: Boolean = false,
    val loadingState: LoadingState = LoadingState.Success,
    val data: List<BulletinMessage> = emptyList(),
    val hasUnread: Boolean = false


) {
    /**
     * Starts over at page 1 and clears the unread flag, dropping any earlier pages.
     */
    fun setMessages(messages: List<BulletinMessage>, isLastPage: Boolean) = copy(
        pageIndex = 1,
        isLastPage = isLastPage,
        data = messages,
        hasUnread = false
    )

    fun loadingMoreStarted() = copy(loadingState = LoadingState.Loading)
    fun loadingMoreFailed() = copy(loadingState = LoadingState.Failed)

    /**
     * The given list becomes data as is, without being appended to the existing messages.
     */
    fun addMoreMessages(
        messages: List<BulletinMessage>,
        pageIndex: Int,
        isLastPage: Boolean
    ) = copy(
        pageIndex = pageIndex,
        isLastPage = isLastPage,
        loadingState = LoadingState.Success,
        data = messages
    )


    fun addNewMessage(message: BulletinMessage) = data.toMutableList().run {
        addOrReplace(message, true, BulletinMessage.predicate)
        copy(data = this, hasUnread = true)
    }

    fun resetUnread() = copy(hasUnread = false)

    /**
     * If no message has a matching id, the list is left unchanged and only the copy is new.
     */
    fun updateMessage(message: BulletinMessage) = data.toMutableList().run {
        val oldMessage = firstOrNull { it.id == message.id }
        if (oldMessage != null) {
            // An update without user info keeps the user of the existing message
            replace(
                if (message.user == null) message.copy(user = oldMessage.user) else message,
                BulletinMessage.predicate,
            )
        }
        copy(data = this)
    }

    fun deleteMessage(messageId: String) = copy(data = data.filter { it.id != messageId })
    /**
     * Messages with no user are kept, since a null id never equals userId.
     */
    fun deleteUserMessages(userId: String) = copy(data = data.filter { it.user?.id != userId })

}
