package com.veldevex.bullhorn.data.repository.player.session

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
import com.telvovia.commonlib.utils.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Date

@Suppress("ClassName")
sealed class SessionNotification {

    /**
     * @property startTime Time when the bulletin went live.
     * @property relativeTime how many milliseconds to the corresponding live video
     * frame passed since the beginning of the original recording.
     */
    data class LiveStarted(
            @SerializedName("startTime") val startTime: Date?,
            @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()

    /**
     * @property endTime Time when the bulletin went offline.
     * @property relativeTime how many milliseconds to the corresponding live video
     * frame passed since the beginning of the original recording.
     */
    data class LiveEnded(
            @SerializedName("endTime") val endTime: Date?,
            @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()


    /**
     * @property isEnabled is call-in enabled.
     * @property relativeTime how many milliseconds to the corresponding live video
     * frame passed since the beginning of the original recording.
     */
    data class CallInEnabled(
            @SerializedName("isEnabled") val isEnabled: Boolean,
            @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()


    /**
     * @property isEnabled is chat enabled.
     * @property relativeTime how many milliseconds to the corresponding live video
     * frame passed since the beginning of the original recording.
     */
    data class ChatEnabled(
            @SerializedName("isEnabled") val isEnabled: Boolean,
            @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()


    /**
     * Built from a JSON:API message payload, not by Gson, so it has no wire field names.
     */
    data class ChatNewMessage(val message: BulletinMessage) : SessionNotification()
    /**
     * Carries the full replacement message, parsed the same way as ChatNewMessage.
     */
    data class ChatUpdateMessage(val message: BulletinMessage) : SessionNotification()


    /**
     * @property messageId Identifier of message to be removed.
     */
    data class ChatDeleteMessage(
            @SerializedName("id") val messageId: String
    ) : SessionNotification()

    /**
     * @property userId Identifier of user to be banned.
     */
    data class ChatUserBanned(
            @SerializedName("userId") val userId: String
    ) : SessionNotification()


    /**
     * @property userId Identifier of user whose messages will be removed.
     */
    data class ChatDeleteUserMessages(
            @SerializedName("userId") val userId: String
    ) : SessionNotification()


    /**
     * @property isEnabled is questioning enabled.
     * @property relativeTime how many milliseconds to the corresponding live video
     * frame passed since the beginning of the original recording.
     */
    data class QuestionsEnabled(
            @SerializedName("isEnabled") val isEnabled: Boolean,
            @SerializedName("relativeTimeMs") val relativeTime: Long?
    ) : SessionNotification()

    data class QuestionCreated(val question: BulletinQuestion) : SessionNotification()

    /**
     * @property questionId identifier of question to be deleted.
     */
    data class QuestionDeleted(
            @SerializedName("questionId") val questionId: String
    ) : SessionNotification()


    /**
     * @property questionId identifier of question for which the vote added.
     * @property votesCount number of votes for a question.
     */
    data class QuestionVoted(
            @SerializedName("questionId") val questionId: String,
            @SerializedName("votesCount") val votesCount: Int
    ) : SessionNotification()


    /**
     * @property questionId identifier of question.
     * @property eventIds identifiers of events for which status changed.
     * @property relativeTime how many milliseconds to the corresponding live video
     * frame passed since the beginning of the original recording.
     * @property isShown is shown or not.
     */
    data class QuestionShown(
            @SerializedName("questionId") val questionId: String,
            @SerializedName("questionEventsIds") val eventIds: List<String>,
            @SerializedName("relativeTimeMs") val relativeTime: Long,
            @SerializedName("isShown") val isShown: Boolean
    ) : SessionNotification()


    /**
     * Only produced when the payload includes a tile; see parse.
     */
    data class TimelineEventCreated(val event: BulletinEvent, val tile: BulletinTile) : SessionNotification()
    /**
     * Carries no tile, unlike TimelineEventCreated.
     */
    data class TimelineEventChanged(val event: BulletinEvent) : SessionNotification()

    /**
     * @property id identifier of event to be deleted.
     */
    data class TimelineEventDeleted(
            @SerializedName("id") val id: String
    ) : SessionNotification()


    /**
     * Only produced when the payload includes a tile; see parse.
     */
    data class PreShowEventCreated(val event: BulletinPreShowEvent, val tile: BulletinTile) : SessionNotification()
    /**
     * Carries no tile, unlike PreShowEventCreated.
     */
    data class PreShowEventChanged(val event: BulletinPreShowEvent) : SessionNotification()

    /**
     * @property id identifier of event to be deleted.
     */
    data class PreShowEventDeleted(
            @SerializedName("id") val id: String
    ) : SessionNotification()

    /**
     * Instructs to erase all pre-show events and related data.
     */
    object PreShowEventsDeleted : SessionNotification()

    data class TileChanged(val tile: BulletinTile) : SessionNotification()


    /**
     * @property pollId Identifier of Poll.
     * @property variantId Identifier of active Poll variant.
     * @property answersCount amount of current "voices" for the Variant.
     */
    data class PollVoted(
            @SerializedName("pollId") val pollId: String,
            @SerializedName("variantId") val variantId: String,
            @SerializedName("answersCount") val answersCount: Int
    ) : SessionNotification()


    /**
     * @property videoEventId Identifier of selected pre-show event.
     * @property relativeTime how many milliseconds to the corresponding
     * pre-show video frame passed since the beginning of the original recording.
     * @property isShown is shown or not.
     */
    data class VideoShown(
            @SerializedName("videoEventId") val videoEventId: String,
            @SerializedName("relativeTimeMs") val relativeTime: Long?,
            @SerializedName("isShown") val isShown: Boolean
    ) : SessionNotification()


    /**
     * Carries no data; parse returns it whatever the payload holds.
     */
    object ListenerSessions : SessionNotification()

    /**
     * Wraps a layout event parsed from a JSON:API payload.
     */
    data class Layout(val event: BulletinLayoutEvent) : SessionNotification()


    companion object {
        private val LOGGER = Log.Logger(SessionNotification::class.java)

        // Maps a push notification's kind and JSON payload to a SessionNotification. Returns null,
        // never throws, when the kind is unknown, a JSON:API payload parses to null, a required
        // tile is absent, or any step throws. Callers must treat null as "skip this notification".
        fun parse(kind: String, data: String): SessionNotification? {
            return try {
                // Kind strings are matched exactly and are case-sensitive. A new subclass is
                // unreachable until its kind is added here.
                when (kind) {
                    "LAYOUT" -> {
                        val event = Network.parseJsonApi(data, BulletinLayoutEventDto::class.java)
                                ?: return null
                        Layout(event.toDomain())
                    }

                    "LIVE_ENDED" -> {
                        // Gson fills these data classes by field name from @SerializedName.
                        // Without a no-arg constructor it skips Kotlin's constructor, so fields
                        // typed non-null, such as ids, can still hold null when the key is
                        // missing.
                        gson.fromJson<LiveEnded>(data, LiveEnded::class.java)
                    }

                    "CHAT_DELETE_MESSAGE" -> {
                        gson.fromJson<ChatDeleteMessage>(data, ChatDeleteMessage::class.java)
                    }

                    "CHAT_USER_BANNED" -> {
                        gson.fromJson<ChatUserBanned>(data, ChatUserBanned::class.java)
                    }

                    "CHAT_ENABLED" -> {
                        gson.fromJson<ChatEnabled>(data, ChatEnabled::class.java)
                    }

                    "QUESTION_CREATED" -> {
                        val question = Network.parseJsonApi(data, BulletinQuestionDto::class.java)
                                ?: return null
                        QuestionCreated(question.toDomain())
                    }

                    "TIMELINE_EVENT_CHANGED" -> {
                        val event = Network.parseJsonApi(data, BulletinEventDto::class.java)
                                ?: return null
                        TimelineEventChanged(event.toDomain())
                    }

                    "TIMELINE_EVENT_CREATED" -> {
                        val event = Network.parseJsonApi(data, BulletinEventDto::class.java)
                                ?: return null
                        // A created timeline event is only useful with its tile. If the included
                        // tile is absent, the whole notification is dropped, not just the tile.
                        TimelineEventCreated(event.toDomain(), (event.tile ?: return null).toDomain())
                    }

                    "QUESTION_DELETED" -> {
                        gson.fromJson<QuestionDeleted>(data, QuestionDeleted::class.java)
                    }

                    "VIDEO_SHOWN" -> {
                        gson.fromJson<VideoShown>(data, VideoShown::class.java)
                    }

                    "LIVE_STARTED" -> {
                        gson.fromJson<LiveStarted>(data, LiveStarted::class.java)
                    }

                    "LISTENER_SESSIONS" -> {
                        // The payload is ignored. This kind only signals the event, so the object
                        // singleton is returned even for empty data.
                        ListenerSessions
                    }

                    "QUESTIONS_ENABLED" -> {
                        gson.fromJson<QuestionsEnabled>(data, QuestionsEnabled::class.java)
                    }

                    "TIMELINE_EVENT_DELETED" -> {
                        gson.fromJson<TimelineEventDeleted>(data, TimelineEventDeleted::class.java)
                    }

                    "PRE_SHOW_EVENT_CHANGED" -> {
                        val event = Network.parseJsonApi(data, BulletinPreShowEventDto::class.java)
                                ?: return null
                        PreShowEventChanged(event.toDomain())
                    }

                    "PRE_SHOW_EVENTS_DELETED" -> {
                        // The payload is ignored, as for LISTENER_SESSIONS.
                        PreShowEventsDeleted
                    }

                    "PRE_SHOW_EVENT_CREATED" -> {
                        val event = Network.parseJsonApi(data, BulletinPreShowEventDto::class.java)
                                ?: return null
                        // Same rule as TIMELINE_EVENT_CREATED: no tile means no notification.
                        PreShowEventCreated(event.toDomain(), (event.tile ?: return null).toDomain())
                    }

                    "QUESTION_SHOWN" -> {
                        // relativeTime and eventIds are non-null here, unlike the Long? used
                        // elsewhere. A missing key still reaches the object as null through Gson,
                        // so readers should not rely on the type alone.
                        gson.fromJson<QuestionShown>(data, QuestionShown::class.java)
                    }

                    "QUESTION_VOTED" -> {
                        gson.fromJson<QuestionVoted>(data, QuestionVoted::class.java)
                    }

                    "POLL_VOTED" -> {
                        gson.fromJson<PollVoted>(data, PollVoted::class.java)
                    }

                    "CHAT_NEW_MESSAGE" -> {
                        val message = Network.parseJsonApi(data, BulletinMessageDto::class.java)
                                ?: return null
                        ChatNewMessage(message.toDomain())
                    }

                    "TILE_CHANGED" -> {
                        val tile = Network.parseJsonApi(data, BulletinTileDto::class.java)
                                ?: return null
                        TileChanged(tile.toDomain())
                    }

                    "PRE_SHOW_EVENT_DELETED" -> {
                        gson.fromJson<PreShowEventDeleted>(data, PreShowEventDeleted::class.java)
                    }

                    "CALL_IN_ENABLED" -> {
                        gson.fromJson<CallInEnabled>(data, CallInEnabled::class.java)
                    }

                    "CHAT_UPDATE_MESSAGE" -> {
                        val message = Network.parseJsonApi(data, BulletinMessageDto::class.java)
                                ?: return null
                        ChatUpdateMessage(message.toDomain())
                    }

                    "CHAT_DELETE_USER_MESSAGES" -> {
                        gson.fromJson<ChatDeleteUserMessages>(data, ChatDeleteUserMessages::class.java)
                    }

                    else -> null
                }
            } catch (e: Exception) {
                null
            }
        }

        // Shares Network's Gson setup so Date fields such as startTime and endTime parse the same
        // way as other network responses. It is initialized with the companion, before parse can
        // run.
        private val gson: Gson = Network.createGson()
    }

}
