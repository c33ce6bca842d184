/*
 * Holds the current Bulletin in memory and publishes every replacement through a LiveData, so
 * observers see each new snapshot. Server session notifications and user actions both change it
 * through updateBulletin, which turns an update into a new Bulletin value. User actions run on the
 * main coroutine scope and switch to the IO dispatcher only for the network call, so the LiveData
 * is always written from the main thread. Most incremental updates are dropped until a bulletin
 * has been set through updateBulletin(Bulletin?).
 */
package com.veldevex.bullhorn.data.repository.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.BulletinRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinMessages
import com.veldevex.bullhorn.domain.player.model.BulletinQuestions
import com.veldevex.bullhorn.ui.utils.LoadingState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BulletinRepositoryImpl(
    private val playerNetDataSource: PlayerNetDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BulletinRepository {
    /**
     * Coroutines launched here start on the main dispatcher, which MutableLiveData.value requires;
     * withContext moves only the request itself off the main thread.
     */
    private val scope = MainScope()

    /**
     * The initializer writes the backing field directly, so the setter and LiveData push run only
     * on later assignments.
     */
    private var bulletin: Bulletin? = null
        set(value) {
            field = value
            _bulletinLiveData.value = value
        }

    /**
     * Starts with the null initial bulletin, so observers first receive null.
     */
    private val _bulletinLiveData = MutableLiveData(bulletin)
    override val bulletinLiveData: LiveData<Bulletin?> = _bulletinLiveData

    override fun updateBulletin(bulletin: Bulletin?) {
        this.bulletin = bulletin
    }

    /**
     * Maps each notification type to its bulletin update; ChatUserBanned and ListenerSessions
     * deliberately change nothing.
     */
    override fun handleSessionNotification(notification: SessionNotification) {
        when (notification) {
            is SessionNotification.CallInEnabled -> updateBulletin(callInEnabledUpdate(notification))
            is SessionNotification.ChatEnabled -> updateBulletin(chatEnabledUpdate(notification))
            is SessionNotification.ChatNewMessage -> updateBulletin(chatNewMessageUpdate(notification))
            is SessionNotification.ChatUpdateMessage -> updateBulletin(chatUpdateMessageUpdate(notification))
            is SessionNotification.ChatDeleteMessage -> updateBulletin(chatDeleteMessageUpdate(notification))
            is SessionNotification.ChatUserBanned -> Unit
            is SessionNotification.ChatDeleteUserMessages -> updateBulletin(chatDeleteUserMessagesUpdate(notification))
            is SessionNotification.QuestionsEnabled -> updateBulletin(questionsEnabledUpdate(notification))
            is SessionNotification.QuestionCreated -> updateBulletin(questionCreatedUpdate(notification))
            is SessionNotification.QuestionDeleted -> updateBulletin(questionDeletedUpdate(notification))
            is SessionNotification.QuestionVoted -> updateBulletin(questionVotedUpdate(notification))
            is SessionNotification.QuestionShown -> notification.eventIds.firstOrNull()?.let { eventId ->
                updateBulletin(questionShownUpdate(notification, eventId))
            }
            is SessionNotification.TimelineEventCreated -> updateBulletin(timelineEventCreatedUpdate(notification))
            is SessionNotification.TimelineEventChanged -> updateBulletin(timelineEventChangedUpdate(notification))
            is SessionNotification.TimelineEventDeleted -> updateBulletin(timelineEventDeletedUpdate(notification))
            is SessionNotification.PreShowEventCreated -> updateBulletin(preShowEventCreatedUpdate(notification))
            is SessionNotification.PreShowEventChanged -> updateBulletin(preShowEventChangedUpdate(notification))
            is SessionNotification.PreShowEventDeleted -> updateBulletin(preShowEventDeletedUpdate(notification))
            is SessionNotification.PreShowEventsDeleted -> updateBulletin(preShowEventsDeletedUpdate())
            is SessionNotification.TileChanged -> updateBulletin(tileChangedUpdate(notification))
            is SessionNotification.PollVoted -> updateBulletin(pollVotedUpdate(notification))
            is SessionNotification.ListenerSessions -> Unit
            is SessionNotification.Layout -> updateBulletin(layoutUpdate(notification))
        }
    }

    /**
     * Applies the block to the current snapshot and stores the result; when no bulletin is loaded
     * the update is silently dropped.
     */
    private fun updateBulletin(block: Bulletin.() -> Bulletin) {
        bulletin?.let { bulletin ->
            this.bulletin = block(bulletin)
        }
    }

    private fun updateMessages(block: BulletinMessages.() -> BulletinMessages) {
        updateBulletin(updateMessagesUpdate(block))
    }

    private fun updateQuestions(block: BulletinQuestions.() -> BulletinQuestions) {
        updateBulletin(updateQuestionsUpdate(block))
    }

    /**
     * Optimistic toggle: the liked state is flipped locally before the request. If the request
     * throws, the question captured before the flip is restored.
     */
    override fun toggleQuestionLike(questionId: String) {
        val bulletin = bulletin ?: return
        val question = bulletin.questions.getQuestion(questionId) ?: return
        val newQuestion = question.toggleLike()
        scope.launch {
            updateBulletin(toggleQuestionLikeUpdate(newQuestion))
            runCatching {
                withContext(defaultDispatcher) {
                    toggleQuestionLikeRequest(questionId)
                }
            }.onFailure {
                updateBulletin(toggleQuestionLikeFailure(question))
            }
        }
    }

    /**
     * Fire-and-forget: failures are swallowed by runCatching and the local bulletin is not changed
     * here.
     */
    override fun createChatMessage(text: String) {
        val bulletinId = bulletin?.id ?: return
        scope.launch {
            runCatching {
                withContext(defaultDispatcher) {
                    createChatMessageRequest(bulletinId, text)
                }
            }
        }
    }

    override fun createQuestion(text: String) {
        val bulletinId = bulletin?.id ?: return
        scope.launch {
            runCatching {
                withContext(defaultDispatcher) {
                    createQuestionRequest(bulletinId, text)
                }
            }
        }
    }

    /**
     * Marks the chosen variant locally at once, then replaces it with the variant returned by the
     * server. If the request fails, runCatching swallows the error and no further update is made.
     */
    override fun choosePollVariant(tileId: String, variantId: String) {
        val bulletin = bulletin ?: return
        val pollVariant = bulletin.getPollVariant(tileId, variantId) ?: return
        val newVariant = pollVariant.choose()
        scope.launch {
            updateBulletin(choosePollVariantUpdate(tileId, newVariant))
            runCatching {
                val variant = withContext(defaultDispatcher) {
                    choosePollVariantRequest(bulletin, variantId)
                }
                updateBulletin(choosePollVariantResult(tileId, variant))
            }
        }
    }

    /**
     * Skips the request when there are no more pages or a load is already running. After a failure
     * only a user-triggered call (byUser = true) retries, so automatic triggers such as scrolling
     * do not loop on errors.
     */
    override fun loadMoreChatMessages(byUser: Boolean) {
        val bulletin = bulletin ?: return
        if (bulletin.messages.isLastPage ||
            (bulletin.messages.loadingState == LoadingState.Loading) ||
            (!byUser && bulletin.messages.loadingState == LoadingState.Failed)
        ) return
        scope.launch {
            // Setting the Loading state first makes concurrent calls hit the guard above while
            // this request is in flight.
            updateMessages(loadMoreChatMessagesStarted())
            // Computed from the snapshot taken at call time; for example, pageIndex 2 requests
            // page 3, which loadMoreChatMessagesSucceeded receives as the new index.
            val nextPage = bulletin.messages.pageIndex + 1
            runCatching {
                val response = withContext(defaultDispatcher) {
                    loadMoreChatMessagesRequest(bulletin, nextPage)
                }
                val isLastPage = response.meta.isLastPage
                val newMessages = response.data.map { it.toDomain() }
                // Passes the server's last-page flag so later calls stop at the guard once the end
                // is reached.
                updateMessages(loadMoreChatMessagesSucceeded(nextPage, isLastPage, newMessages))
            }.onFailure {
                // Records the Failed state that blocks non-user retries.
                updateMessages(loadMoreChatMessagesFailed())
            }
        }
    }

    /**
     * Returns early when no bulletin is loaded; request errors are swallowed.
     */
    override fun sendMessageReaction(messageId: String, reaction: String) {
        val bulletinId = bulletin?.id ?: return
        scope.launch {
            runCatching {
                withContext(defaultDispatcher) {
                    sendMessageReactionRequest(messageId, reaction)
                }
            }
        }
    }

    /**
     * Like the other incremental updates, these resets do nothing until a bulletin is loaded.
     */
    override fun resetUnreadMessages() {
        updateMessages(resetUnreadMessagesUpdate())
    }

    override fun resetUnreadQuestions() {
        updateQuestions(resetUnreadQuestionsUpdate())
    }
}
