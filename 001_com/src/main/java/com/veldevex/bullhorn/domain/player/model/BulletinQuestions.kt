package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.utils.copy as copyList
import com.veldevex.bullhorn.utils.copyAndAddOrReplace
import com.veldevex.bullhorn.utils.copyAndReplace
import com.veldevex.bullhorn.utils.replace
import kotlinx.serialization.Serializable

@Serializable
data class BulletinQuestions(val data: List<BulletinQuestion> = listOf(),
                             val hasUnread: Boolean = false
) {

    fun setQuestions(questions: List<BulletinQuestion>) = copy(data = questions, hasUnread = false)

    fun addNewQuestion(question: BulletinQuestion) = copy(
            data = data.copyAndAddOrReplace(question, BulletinQuestion.predicate),
            hasUnread = true
    )

    fun resetUnread() = copy(hasUnread = false)

    fun deleteQuestion(questionId: String) = copy(data = data.filter { it.id != questionId })

    fun onQuestionVoted(questionId: String, votesCount: Int): BulletinQuestions {
        val question = data.firstOrNull { it.id == questionId } ?: return this
        return updateQuestion(question.copy(likes = votesCount))
    }

    fun onQuestionShown(questionId: String,
                        eventId: String,
                        time: Int,
                        isShown: Boolean
    ): BulletinQuestions {
        val question = data.firstOrNull { it.id == questionId } ?: return this
        val event = question.events.firstOrNull { it.id == eventId }

        // Shown: open a new event; hidden: close the open one with the given time
        val newEvents = if (isShown && event == null) {
            question.events.copyList().apply { add(BulletinQuestionEvent(eventId, time)) }
        } else if (!isShown && event != null) {
            question.events.copyList().apply { replace(event.copy(endAt = time), BulletinQuestionEvent.predicate) }
        } else return this

        return updateQuestion(question.copy(events = newEvents))
    }

    fun updateQuestion(question: BulletinQuestion) = copy(
            data = data.copyAndReplace(question, BulletinQuestion.predicate)
    )

    fun getQuestion(questionId: String): BulletinQuestion? = data.firstOrNull { it.id == questionId }
    fun hasShownQuestion(position: Int): Boolean = getShownQuestion(position) != null
    fun getShownQuestion(position: Int): BulletinQuestion? = data.firstOrNull {
        it.events.any { it.checkPosition(position) }
    }
}
