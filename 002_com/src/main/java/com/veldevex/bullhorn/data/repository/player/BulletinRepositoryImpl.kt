/*
 * Keeps the player's current bulletin in memory and publishes every change of it through LiveData.
 * Live session notifications are routed to the matching Bulletin handler, which returns a new
 * Bulletin that replaces the old one. User actions call the library repository in coroutines on
 * the main dispatcher, and some of them apply an optimistic change first. State changes go through
 * the private updateBulletin helper, which does nothing until a bulletin has been set with
 * updateBulletin(Bulletin?), so notifications and actions that arrive before that are dropped.
 */
package com.veldevex.bullhorn.data.repository.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.domain.player.BulletinRepository
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinMessages
import com.veldevex.bullhorn.domain.player.model.BulletinQuestions
import com.veldevex.bullhorn.meeting.SessionNotification
import com.veldevex.bullhorn.meeting.SessionNotification.CallInEnabled
import com.veldevex.bullhorn.meeting.SessionNotification.ChatDeleteMessage
import com.veldevex.bullhorn.meeting.SessionNotification.ChatDeleteUserMessages
import com.veldevex.bullhorn.meeting.SessionNotification.ChatEnabled
import com.veldevex.bullhorn.meeting.SessionNotification.ChatNewMessage
import com.veldevex.bullhorn.meeting.SessionNotification.ChatUpdateMessage
import com.veldevex.bullhorn.meeting.SessionNotification.ChatUserBanned
import com.veldevex.bullhorn.meeting.SessionNotification.Layout
import com.veldevex.bullhorn.meeting.SessionNotification.PollVoted
import com.veldevex.bullhorn.meeting.SessionNotification.PreShowEventChanged
import com.veldevex.bullhorn.meeting.SessionNotification.PreShowEventCreated
import com.veldevex.bullhorn.meeting.SessionNotification.PreShowEventDeleted
import com.veldevex.bullhorn.meeting.SessionNotification.PreShowEventsDeleted
import com.veldevex.bullhorn.meeting.SessionNotification.QuestionCreated
import com.veldevex.bullhorn.meeting.SessionNotification.QuestionDeleted
import com.veldevex.bullhorn.meeting.SessionNotification.QuestionShown
import com.veldevex.bullhorn.meeting.SessionNotification.QuestionVoted
import com.veldevex.bullhorn.meeting.SessionNotification.QuestionsEnabled
import com.veldevex.bullhorn.meeting.SessionNotification.TileChanged
import com.veldevex.bullhorn.meeting.SessionNotification.TimelineEventChanged
import com.veldevex.bullhorn.meeting.SessionNotification.TimelineEventCreated
import com.veldevex.bullhorn.meeting.SessionNotification.TimelineEventDeleted
import com.veldevex.bullhorn.ui.model.LoadingState
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.copy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BulletinRepositoryImpl(private val library: PlayerLibraryRepository) : BulletinRepository {
    /**
     * SupervisorJob keeps one failed request from cancelling the scope's other coroutines.
     * Main.immediate runs the launched code at once when the caller is already on the main thread,
     * which matters because the setter writes LiveData.value, and that must happen on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * The null initializer writes the backing field directly and skips this setter, so the
     * LiveData declared below is not touched during construction. Every later assignment goes
     * through the setter and is pushed to observers.
     */
    private var bulletin: Bulletin? = null
        private set(value) {
            field = value
            _bulletinLiveData.value = value
        }
    /**
     * Starts with the current value of bulletin, which is null at this point because initializers
     * run in declaration order.
     */
    private val _bulletinLiveData = MutableLiveData<Bulletin?>(bulletin)

    override val bulletinLiveData: LiveData<Bulletin?>
        get() = _bulletinLiveData

    /**
     * Replacing the bulletin, including with null, also resets what the notification handlers and
     * user actions below work on.
     */
    override fun updateBulletin(bulletin: Bulletin?) {
        this.bulletin = bulletin
    }

    /**
     * Notifications are applied straight to the current snapshot. ChatUserBanned, ListenerSessions
     * and any unlisted notification type leave the bulletin unchanged.
     */
    override fun handleSessionNotification(
        notification: SessionNotification
    ) {
        when (notification) {
            is CallInEnabled -> {
                updateBulletin {
                    it.handleCallInEnabled(notification.isEnabled)
                }
            }
            is ChatEnabled -> {
                updateBulletin {
                    it.handleChatEnabled(notification.isEnabled)
                }
            }
            is ChatNewMessage -> {
                updateBulletin {
                    it.handleChatNewMessage(notification.message)
                }
            }
            is ChatUpdateMessage -> {
                updateBulletin {
                    it.handleChatUpdateMessage(notification.message)
                }
            }
            is ChatDeleteMessage -> {
                updateBulletin {
                    it.handleChatDeleteMessage(notification.messageId)
                }
            }
            is ChatUserBanned -> {}
            is ChatDeleteUserMessages -> {
                updateBulletin {
                    it.handleChatDeleteUserMessages(notification.userId)
                }
            }
            is QuestionsEnabled -> {
                updateBulletin {
                    it.handleQuestionsEnabled(notification.isEnabled)
                }
            }
            is QuestionCreated -> {
                updateBulletin {
                    it.handleQuestionCreated(notification.question)
                }
            }
            is QuestionDeleted -> {
                updateBulletin {
                    it.handleQuestionDeleted(notification.questionId)
                }
            }
            is QuestionVoted -> {
                updateBulletin {
                    it.handleQuestionVoted(
                        notification.questionId,
                        notification.votesCount,
                    )
                }
            }
            is QuestionShown -> {
                // Only the first event id is used; if eventIds is empty, the notification is
                // ignored.
                notification.eventIds.firstOrNull()?.let { eventId ->
                    updateBulletin {
                        it.handleQuestionShown(
                            notification.questionId,
                            eventId,
                            notification.relativeTime.toInt(),
                            notification.isShown,
                        )
                    }
                }
            }
            is TimelineEventCreated -> {
                updateBulletin {
                    it.handleTimelineEventCreated(notification.event, notification.tile)
                }
            }
            is TimelineEventChanged -> {
                updateBulletin {
                    it.handleTimelineEventChanged(notification.event)
                }
            }
            is TimelineEventDeleted -> {
                updateBulletin {
                    it.handleTimelineEventDeleted(notification.id)
                }
            }
            is PreShowEventCreated -> {
                updateBulletin {
                    it.handlePreShowEventCreated(notification.event, notification.tile)
                }
            }
            is PreShowEventChanged -> {
                updateBulletin {
                    it.handlePreShowEventChanged(notification.event)
                }
            }
            is PreShowEventDeleted -> {
                updateBulletin {
                    it.handlePreShowEventDeleted(notification.id)
                }
            }
            is PreShowEventsDeleted -> {
                updateBulletin {
                    it.handlePreShowEventsDeleted()
                }
            }
            is TileChanged -> {
                updateBulletin {
                    it.handleTileChanged(notification.tile)
                }
            }
            is PollVoted -> {
                updateBulletin {
                    it.updatePollVariant(
                        notification.pollId,
                        notification.variantId,
                        notification.answersCount,
                    )
                }
            }
            is SessionNotification.ListenerSessions -> {}
            is Layout -> {
                updateBulletin {
                    it.handleLayoutEvent(notification.event)
                }
            }
            else -> {}
        }
    }

    /**
     * Produces the next bulletin from the current one and stores it through the public overload,
     * so observers are notified. When no bulletin is loaded, the block is never called.
     */
    private fun updateBulletin(block: (Bulletin) -> Bulletin) {
        bulletin?.let {
            updateBulletin(block(it))
        }
    }

    /**
     * Rebuilds only the messages part of the bulletin with a receiver lambda and copies the rest
     * unchanged. updateQuestions below does the same for questions.
     */
    private fun updateMessages(block: BulletinMessages.() -> BulletinMessages) {
        updateBulletin {
            it.copy(messages = it.messages.block())
        }
    }

    private fun updateQuestions(block: BulletinQuestions.() -> BulletinQuestions) {
        updateBulletin {
            it.copy(questions = it.questions.block())
        }
    }

    /**
     * The question is captured before the toggle so that it can be restored exactly if the request
     * fails. Unknown ids and a missing bulletin return without a request.
     */
    override fun toggleQuestionLike(questionId: String) {
        val bulletin = bulletin ?: return
        val question = bulletin.questions.getQuestion(questionId) ?: return
        val newQuestion = question.toggleLike()
        scope.launch {
            // Optimistic update, reverted when the request fails
            updateBulletin {
                it.handleQuestionUpdated(newQuestion)
            }
            library.toggleQuestionLike(questionId)
                .onFailure {
                    updateBulletin {
                        // Writes back the question as it was when the toggle began, dropping the
                        // optimistic like state.
                        it.handleQuestionUpdated(question)
                    }
                }
        }
    }

    /**
     * The request's result is not used, so this method itself never changes the bulletin.
     */
    override fun createChatMessage(text: String) {
        val bulletinId = bulletin?.id ?: return
        scope.launch {
            library.createBulletinMessage(bulletinId, text)
        }
    }

    override fun createQuestion(text: String) {
        val bulletinId = bulletin?.id ?: return
        scope.launch {
            library.createBulletinQuestion(bulletinId, text)
        }
    }

    /**
     * The chosen variant is shown locally before the request. On success, the variant returned by
     * the library replaces the local one, so server-side counts win.
     */
    override fun choosePollVariant(tileId: String, variantId: String) {
        val bulletin = bulletin ?: return
        val pollVariant = bulletin.getPollVariant(tileId, variantId) ?: return
        val newVariant = pollVariant.choose()
        scope.launch {
            updateBulletin {
                it.updatePollVariant(tileId, newVariant)
            }
            library.chooseBulletinPollVariant(bulletin.id, variantId)
                .onSuccess { variant ->
                    updateBulletin {
                        it.updatePollVariant(tileId, variant)
                    }
                }
        }
    }

    /**
     * Skips the request on the last page or while a load is running. After a failure, only a
     * user-triggered call (byUser true) retries, so automatic calls do not keep hitting a failing
     * endpoint.
     */
    override fun loadMoreChatMessages(byUser: Boolean) {
        val bulletin = bulletin ?: return
        if (
            bulletin.messages.isLastPage
            || bulletin.messages.loadingState == LoadingState.Loading
            || (!byUser && bulletin.messages.loadingState == LoadingState.Failed)
        ) {
            return
        }
        scope.launch {
            // When the call is made on the main thread, Main.immediate applies this loading state
            // before launch returns, so a second call immediately afterwards sees Loading and
            // returns early.
            updateMessages { loadingMoreStarted() }

            // Based on the snapshot taken at entry: with pageIndex 2, page 3 is requested and
            // recorded as the new pageIndex on success.
            val nextPage = bulletin.messages.pageIndex + 1
            val result = library.loadBulletinMessages(bulletin.id, nextPage)
            result.onSuccess { response ->
                val isLastPage = response.meta.isLastPage
                val newMessages = response.data
                updateMessages {
                    // Merges into a copy of the current list instead of appending. A message whose
                    // id is already present, for example one that arrived by notification
                    // meanwhile, is replaced rather than duplicated.
                    val list = data.copy()
                    newMessages.forEach { message ->
                        list.addOrReplace(message) { m1, m2 ->
                            m1.id == m2.id
                        }
                    }
                    addMoreMessages(list, nextPage, isLastPage)
                }
            }
            result.onFailure {
                // Sets the Failed state that the guard above uses to block automatic retries.
                updateMessages { loadingMoreFailed() }
            }
        }
    }

    override fun sendMessageReaction(messageId: String, reaction: String) {
        // Returns without a request when no bulletin is loaded.
        val bulletinId = bulletin?.id ?: return
        scope.launch {
            library.sendMessageReaction(messageId, reaction)
        }
    }

    /**
     * Has no effect when no bulletin is loaded, like resetUnreadQuestions below.
     */
    override fun resetUnreadMessages() {
        updateMessages {
            resetUnread()
        }
    }

    override fun resetUnreadQuestions() {
        updateQuestions {
            resetUnread()
        }
    }
}
