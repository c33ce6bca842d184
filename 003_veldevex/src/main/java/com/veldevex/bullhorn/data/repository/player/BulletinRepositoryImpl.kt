/*
 * Keeps one in-memory Bulletin snapshot and republishes every replacement through LiveData, so
 * observers get each new immutable copy. Session notifications are dispatched by kind to the
 * matching Bulletin handler, and each handler's result becomes the new snapshot through
 * updateBulletin. User actions launch coroutines on a main-thread scope that call
 * PlayerLibraryRepository. Likes and poll choices show an optimistic local change before the call
 * is made. Until updateBulletin receives a non-null bulletin, every notification and action
 * returns early and changes nothing.
 */
package com.veldevex.bullhorn.data.repository.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.BulletinRepository
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinMessages
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinQuestions
import com.veldevex.bullhorn.ui.utils.LoadingState
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.copy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BulletinRepositoryImpl(
    private val library: PlayerLibraryRepository,
) : BulletinRepository {

    /**
     * MainScope dispatches launched work on the main thread, which is where LiveData.value may be
     * assigned from inside the bulletin setter.
     */
    private val scope = MainScope()

    /**
     * The custom setter mirrors every assignment into _bulletinLiveData, so assigning this
     * property is the one path by which changes reach observers.
     */
    private var bulletin: Bulletin? = null
        private set(value) {
            field = value
            _bulletinLiveData.value = value
        }

    /**
     * The initializer reads the bulletin backing field, which is still null here. The bulletin
     * initializer does not call its setter, so this field is never touched before it exists.
     */
    private val _bulletinLiveData = MutableLiveData(bulletin)
    override val bulletinLiveData: LiveData<Bulletin?>
        get() = _bulletinLiveData

    /**
     * Replaces the whole snapshot. Passing null clears it, and later notifications and actions
     * then become no-ops.
     */
    override fun updateBulletin(bulletin: Bulletin?) {
        this.bulletin = bulletin
    }

    override fun handleSessionNotification(notification: SessionNotification) {
        // ChatUserBanned, ListenerSessions and any kind not listed fall through without changing
        // the snapshot.
        when (notification) {
            is SessionNotification.CallInEnabled -> updateBulletin {
                it.handleCallInEnabled(notification.isEnabled)
            }
            is SessionNotification.ChatEnabled -> updateBulletin {
                it.handleChatEnabled(notification.isEnabled)
            }
            is SessionNotification.ChatNewMessage -> updateBulletin {
                it.handleChatNewMessage(notification.message)
            }
            is SessionNotification.ChatUpdateMessage -> updateBulletin {
                it.handleChatUpdateMessage(notification.message)
            }
            is SessionNotification.ChatDeleteMessage -> updateBulletin {
                it.handleChatDeleteMessage(notification.messageId)
            }
            is SessionNotification.ChatUserBanned -> {
            }
            is SessionNotification.ChatDeleteUserMessages -> updateBulletin {
                it.handleChatDeleteUserMessages(notification.userId)
            }
            is SessionNotification.QuestionsEnabled -> updateBulletin {
                it.handleQuestionsEnabled(notification.isEnabled)
            }
            is SessionNotification.QuestionCreated -> updateBulletin {
                it.handleQuestionCreated(notification.question)
            }
            is SessionNotification.QuestionDeleted -> updateBulletin {
                it.handleQuestionDeleted(notification.questionId)
            }
            is SessionNotification.QuestionVoted -> updateBulletin {
                it.handleQuestionVoted(notification.questionId, notification.votesCount)
            }
            is SessionNotification.QuestionShown -> {
                // Only the first event id is used. With an empty eventIds list the notification is
                // dropped, and relativeTime is narrowed to Int.
                notification.eventIds.firstOrNull()?.let { eventId ->
                    updateBulletin {
                        it.handleQuestionShown(
                            questionId = notification.questionId,
                            eventId = eventId,
                            relativeTime = notification.relativeTime.toInt(),
                            isShown = notification.isShown,
                        )
                    }
                }
            }
            is SessionNotification.TimelineEventCreated -> updateBulletin {
                it.handleTimelineEventCreated(
                    event = notification.event,
                    tile = notification.tile,
                )
            }
            is SessionNotification.TimelineEventChanged -> updateBulletin {
                it.handleTimelineEventChanged(notification.event)
            }
            is SessionNotification.TimelineEventDeleted -> updateBulletin {
                it.handleTimelineEventDeleted(notification.id)
            }
            is SessionNotification.PreShowEventCreated -> updateBulletin {
                it.handlePreShowEventCreated(
                    event = notification.event,
                    tile = notification.tile,
                )
            }
            is SessionNotification.PreShowEventChanged -> updateBulletin {
                it.handlePreShowEventChanged(notification.event)
            }
            is SessionNotification.PreShowEventDeleted -> updateBulletin {
                it.handlePreShowEventDeleted(notification.id)
            }
            is SessionNotification.PreShowEventsDeleted -> updateBulletin {
                it.handlePreShowEventsDeleted()
            }
            is SessionNotification.TileChanged -> updateBulletin {
                it.handleTileChanged(notification.tile)
            }
            is SessionNotification.PollVoted -> updateBulletin {
                it.updatePollVariant(
                    tileId = notification.pollId,
                    variantId = notification.variantId,
                    votesCount = notification.answersCount,
                )
            }
            is SessionNotification.ListenerSessions -> {}
            is SessionNotification.Layout -> updateBulletin {
                it.handleLayoutEvent(notification.event)
            }
            else -> Unit
        }
    }

    /**
     * The block runs only when a snapshot exists. Its result goes through the setter, so LiveData
     * emits even when the block returns the same instance.
     */
    private fun updateBulletin(block: (Bulletin) -> Bulletin) {
        bulletin?.let { bulletin ->
            this.bulletin = block(bulletin)
        }
    }

    private fun updateMessages(block: (BulletinMessages) -> BulletinMessages) {
        updateBulletin { bulletin ->
            bulletin.copy(messages = block(bulletin.messages))
        }
    }

    private fun updateQuestions(block: (BulletinQuestions) -> BulletinQuestions) {
        updateBulletin { bulletin ->
            bulletin.copy(questions = block(bulletin.questions))
        }
    }

    /**
     * The original question is captured before launch. The toggled copy is shown at once, and on
     * failure the captured original is written back, overwriting the optimistic copy.
     */
    override fun toggleQuestionLike(questionId: String) {
        val bulletin = bulletin ?: return
        val question = bulletin.questions.getQuestion(questionId) ?: return
        val newQuestion = question.toggleLike()
        scope.launch {
            updateBulletin { it.handleQuestionUpdated(newQuestion) }
            val result = library.toggleQuestionLike(questionId)
            if (result.isFailure) {
                updateBulletin { it.handleQuestionUpdated(question) }
            }
        }
    }

    override fun createChatMessage(text: String) {
        // Does nothing without a bulletin. The library result is not read, so the local snapshot
        // is not changed by this call.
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
     * The chosen variant is shown locally before the server call. On success it is replaced by the
     * variant the server returns. bulletin.id comes from the snapshot captured before launch.
     */
    override fun choosePollVariant(tileId: String, variantId: String) {
        val bulletin = bulletin ?: return
        val variant = bulletin.getPollVariant(tileId, variantId) ?: return
        val newVariant = variant.choose()
        scope.launch {
            updateBulletin {
                it.updatePollVariant(tileId, newVariant)
            }
            val result = library.chooseBulletinPollVariant(bulletin.id, variantId)
            result.onSuccess {
                updateBulletin { bulletin ->
                    bulletin.updatePollVariant(tileId, it)
                }
            }
        }
    }

    /**
     * Guards against a finished list and overlapping loads. After a failure, only a user-initiated
     * call retries: byUser false with Failed returns, while byUser true with Failed proceeds.
     */
    override fun loadMoreChatMessages(byUser: Boolean) {
        val bulletin = bulletin ?: return
        when {
            bulletin.messages.isLastPage -> return
            bulletin.messages.loadingState == LoadingState.Loading -> return
            !byUser && bulletin.messages.loadingState == LoadingState.Failed -> return
        }

        scope.launch {
            // Marks loading before the request, so a second call made meanwhile hits the Loading
            // guard.
            updateMessages {
                it.loadingMoreStarted()
            }
            // nextPage is based on the snapshot captured before launch. For example, pageIndex 2
            // requests page 3, and that number is stored through addMoreMessages.
            val nextPage = bulletin.messages.pageIndex + 1
            val result = library.loadBulletinMessages(
                bulletinId = bulletin.id,
                page = nextPage,
            )
            result.onSuccess { newMessages ->
                val isLastPage = newMessages.meta.isLastPage
                newMessages.data.let { items ->
                    updateMessages {
                        // Works on a copy of the current list, taken inside updateMessages so it
                        // sees the latest snapshot. Incoming items are matched to existing ones by
                        // id.
                        val updatedItems = it.data.copy()
                        items.forEach { newItem ->
                            updatedItems.addOrReplace(newItem) { a, b ->
                                a.id == b.id
                            }
                        }
                        it.addMoreMessages(updatedItems, nextPage, isLastPage)
                    }
                }
            }
            // Records the failure so that automatic loads stop until the user retries.
            result.onFailure {
                updateMessages {
                    it.loadingMoreFailed()
                }
            }
        }
    }

    override fun sendMessageReaction(messageId: String, reaction: String) {
        // Only checks that a bulletin exists. Its id is not sent, and the reaction is not applied
        // locally.
        bulletin?.id ?: return
        scope.launch {
            library.sendMessageReaction(messageId, reaction)
        }
    }

    /**
     * Clears the unread count on the messages through the same snapshot-replacement path as
     * notifications.
     */
    override fun resetUnreadMessages() {
        updateMessages {
            it.resetUnread()
        }
    }

    /**
     * Same as resetUnreadMessages, but for the questions part of the snapshot.
     */
    override fun resetUnreadQuestions() {
        updateQuestions {
            it.resetUnread()
        }
    }
}
