package com.veldevex.bullhorn.meeting

import com.veldevex.bullhorn.data.net.Network
import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.data.net.player.model.BulletinEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto
import com.veldevex.bullhorn.data.net.player.model.BulletinPreShowEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinQuestionDto
import com.veldevex.bullhorn.data.net.player.model.BulletinTileDto
import com.veldevex.bullhorn.domain.player.model.BulletinEvent
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEvent
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Because the class is sealed, a when over a SessionNotification can be exhaustive. Each subclass
 * is produced by exactly one kind string in parse.
 */
sealed class SessionNotification {
    /**
     * The JSON key relativeTimeMs is bound to the property relativeTime. startTime is parsed as a
     * Date using whatever date handling the Gson from Network.createGson is set up with.
     */
    data class LiveStarted(
        @SerializedName("startTime") val startTime: Date?,
        @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()

    data class LiveEnded(
        @SerializedName("endTime") val endTime: Date?,
        @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()

    data class CallInEnabled(
        @SerializedName("isEnabled") val isEnabled: Boolean,
        @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()

    data class ChatEnabled(
        @SerializedName("isEnabled") val isEnabled: Boolean,
        @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()

    /**
     * There are no SerializedName keys on this class or ChatUpdateMessage because parse builds
     * them by hand from a mapped BulletinMessageDto rather than letting Gson fill them.
     */
    data class ChatNewMessage(val message: BulletinMessage) : SessionNotification()
    data class ChatUpdateMessage(val message: BulletinMessage) : SessionNotification()

    /**
     * The payload key is id, but it is exposed as messageId.
     */
    data class ChatDeleteMessage(@SerializedName("id") val messageId: String) : SessionNotification()

    data class ChatUserBanned(@SerializedName("userId") val userId: String) : SessionNotification()

    data class ChatDeleteUserMessages(@SerializedName("userId") val userId: String) :
        SessionNotification()

    data class QuestionsEnabled(
        @SerializedName("isEnabled") val isEnabled: Boolean,
        @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()

    data class QuestionCreated(val question: BulletinQuestion) : SessionNotification()
    data class QuestionDeleted(@SerializedName("questionId") val questionId: String) :
        SessionNotification()

    data class QuestionVoted(
        @SerializedName("questionId") val questionId: String,
        @SerializedName("votesCount") val votesCount: Int
    ) : SessionNotification()

    /**
     * Unlike most cases here, relativeTime is declared non-null. The key questionEventsIds is
     * exposed as eventIds.
     */
    data class QuestionShown(
        @SerializedName("questionId") val questionId: String,
        @SerializedName("questionEventsIds") val eventIds: List<String>,
        @SerializedName("relativeTimeMs") val relativeTime: Long,
        @SerializedName("isShown") val isShown: Boolean
    ) : SessionNotification()

    /**
     * parse creates this only when the event DTO carries a tile, and it maps the event and the
     * tile separately.
     */
    data class TimelineEventCreated(val event: BulletinEvent, val tile: BulletinTile) :
        SessionNotification()

    /**
     * The changed case needs no tile, so an event DTO without one is still accepted.
     */
    data class TimelineEventChanged(val event: BulletinEvent) : SessionNotification()
    data class TimelineEventDeleted(@SerializedName("id") val id: String) : SessionNotification()

    data class PreShowEventCreated(val event: BulletinPreShowEvent, val tile: BulletinTile) :
        SessionNotification()

    data class PreShowEventChanged(val event: BulletinPreShowEvent) : SessionNotification()
    data class PreShowEventDeleted(@SerializedName("id") val id: String) : SessionNotification()
    /**
     * This is a singleton with no fields. parse returns it without reading the payload.
     */
    object PreShowEventsDeleted : SessionNotification()

    data class TileChanged(val tile: BulletinTile) : SessionNotification()
    data class PollVoted(
        @SerializedName("pollId") val pollId: String,
        @SerializedName("variantId") val variantId: String,
        @SerializedName("answersCount") val answersCount: Int
    ) : SessionNotification()

    data class VideoShown(
        @SerializedName("videoEventId") val videoEventId: String,
        @SerializedName("relativeTimeMs") val relativeTime: Long?,
        @SerializedName("isShown") val isShown: Boolean
    ) : SessionNotification()

    /**
     * Like PreShowEventsDeleted, this is a payload-less singleton returned for its kind without
     * looking at data.
     */
    object ListenerSessions : SessionNotification()

    data class Layout(val event: BulletinLayoutEvent) : SessionNotification()

    companion object {
        // One Gson instance is created when the companion is initialized and is reused by every
        // parse call.
        private val gson: Gson = Network.createGson()

        // The kind decides which class or DTO the payload is read into, and matching is exact and
        // case-sensitive. For example, kind "POLL_VOTED" with pollId, variantId and answersCount
        // keys yields a PollVoted, while "poll_voted" falls to else and yields null.
        fun parse(kind: String, data: String): SessionNotification? {
            return try {
                when (kind) {
                    "LIVE_STARTED" -> gson.fromJson(data, LiveStarted::class.java)
                    "LIVE_ENDED" -> gson.fromJson(data, LiveEnded::class.java)
                    "CALL_IN_ENABLED" -> gson.fromJson(data, CallInEnabled::class.java)
                    "CHAT_ENABLED" -> gson.fromJson(data, ChatEnabled::class.java)
                    "CHAT_NEW_MESSAGE" -> {
                        // parseJsonApi returns a nullable DTO. The elvis return null leaves parse
                        // as a whole, so a missing resource produces null instead of a
                        // notification.
                        val dto: BulletinMessageDto? = Network.parseJsonApi(data, BulletinMessageDto::class.java)
                        val message = dto ?: return null
                        ChatNewMessage(message.toDomain())
                    }
                    "CHAT_UPDATE_MESSAGE" -> {
                        val dto: BulletinMessageDto? = Network.parseJsonApi(data, BulletinMessageDto::class.java)
                        val message = dto ?: return null
                        ChatUpdateMessage(message.toDomain())
                    }

                    "CHAT_DELETE_MESSAGE" -> gson.fromJson(data, ChatDeleteMessage::class.java)
                    "CHAT_USER_BANNED" -> gson.fromJson(data, ChatUserBanned::class.java)
                    "CHAT_DELETE_USER_MESSAGES" -> gson.fromJson(
                        data,
                        ChatDeleteUserMessages::class.java
                    )

                    "QUESTIONS_ENABLED" -> gson.fromJson(data, QuestionsEnabled::class.java)
                    "QUESTION_CREATED" -> {
                        val dto: BulletinQuestionDto? = Network.parseJsonApi(data, BulletinQuestionDto::class.java)
                        val question = dto ?: return null
                        QuestionCreated(question.toDomain())
                    }

                    "QUESTION_DELETED" -> gson.fromJson(data, QuestionDeleted::class.java)
                    "QUESTION_VOTED" -> gson.fromJson(data, QuestionVoted::class.java)
                    "QUESTION_SHOWN" -> gson.fromJson(data, QuestionShown::class.java)
                    "TIMELINE_EVENT_CREATED" -> {
                        val dto: BulletinEventDto? = Network.parseJsonApi(data, BulletinEventDto::class.java)
                        val event = dto ?: return null
                        // A created event with no tile is dropped: parse returns null rather than
                        // building TimelineEventCreated without one.
                        val tile = event.tile ?: return null
                        TimelineEventCreated(event.toDomain(), tile.toDomain())
                    }

                    "TIMELINE_EVENT_CHANGED" -> {
                        val dto: BulletinEventDto? = Network.parseJsonApi(data, BulletinEventDto::class.java)
                        val event = dto ?: return null
                        TimelineEventChanged(event.toDomain())
                    }

                    "TIMELINE_EVENT_DELETED" -> gson.fromJson(data, TimelineEventDeleted::class.java)
                    "PRE_SHOW_EVENT_CREATED" -> {
                        val dto: BulletinPreShowEventDto? = Network.parseJsonApi(data, BulletinPreShowEventDto::class.java)
                        val event = dto ?: return null
                        // The same rule as the timeline case applies here: a pre-show event
                        // without a tile makes parse return null.
                        val tile = event.tile ?: return null
                        PreShowEventCreated(event.toDomain(), tile.toDomain())
                    }

                    "PRE_SHOW_EVENT_CHANGED" -> {
                        val dto: BulletinPreShowEventDto? = Network.parseJsonApi(data, BulletinPreShowEventDto::class.java)
                        val event = dto ?: return null
                        PreShowEventChanged(event.toDomain())
                    }

                    "PRE_SHOW_EVENT_DELETED" -> gson.fromJson(data, PreShowEventDeleted::class.java)
                    "PRE_SHOW_EVENTS_DELETED" -> PreShowEventsDeleted
                    "TILE_CHANGED" -> {
                        // The whole payload is treated as a single tile resource, unlike the
                        // created events, where the tile is nested inside the event DTO.
                        val dto: BulletinTileDto? = Network.parseJsonApi(data, BulletinTileDto::class.java)
                        val tile = dto ?: return null
                        TileChanged(tile.toDomain())
                    }
                    "POLL_VOTED" -> gson.fromJson(data, PollVoted::class.java)
                    "VIDEO_SHOWN" -> gson.fromJson(data, VideoShown::class.java)
                    "LISTENER_SESSIONS" -> ListenerSessions
                    "LAYOUT" -> {
                        // Layout payloads always take the JSON:API path, then are mapped to a
                        // BulletinLayoutEvent.
                        val dto: BulletinLayoutEventDto? = Network.parseJsonApi(data, BulletinLayoutEventDto::class.java)
                        val event = dto ?: return null
                        Layout(event.toDomain())
                    }

                    else -> null
                }
            } catch (e: Exception) {
                null
            }
        }

    }
}
