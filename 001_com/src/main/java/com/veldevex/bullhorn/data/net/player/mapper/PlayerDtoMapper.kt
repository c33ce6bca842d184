/*
 * Converts network DTOs for a bulletin, its timeline, layouts, chat messages, questions and
 * post-meeting room into domain models, replacing absent optional values with fixed defaults such
 * as 0, -1, 1f, false or an empty string. Bulletin mapping walks the pre-show and timeline events,
 * maps each embedded tile into one shared map keyed by tile id, and leaves each event holding only
 * that id as a KeyValueField key. The other mappers are standalone extension functions that
 * recurse into nested DTOs such as content, empty spaces, users, reactions and question events.
 * PlaybackOffset is the only model that also maps back to a DTO.
 */
package com.veldevex.bullhorn.data.net.player.mapper

import com.veldevex.bullhorn.data.net.Network
import com.veldevex.bullhorn.data.net.player.model.BulletinChatReactionDto
import com.veldevex.bullhorn.data.net.player.model.BulletinChatUserDto
import com.veldevex.bullhorn.data.net.player.model.BulletinDto
import com.veldevex.bullhorn.data.net.player.model.BulletinEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutContentDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutEmptySpacesDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto
import com.veldevex.bullhorn.data.net.player.model.BulletinPollVariantDto
import com.veldevex.bullhorn.data.net.player.model.BulletinPreShowEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinQuestionDto
import com.veldevex.bullhorn.data.net.player.model.BulletinQuestionEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinTileDto
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.domain.common.KeyValueField
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinChatReaction
import com.veldevex.bullhorn.domain.player.model.BulletinChatUser
import com.veldevex.bullhorn.domain.player.model.BulletinEvent
import com.veldevex.bullhorn.domain.player.model.BulletinLayout
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutContent
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutContentType
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEvent
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutPresenterType
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant
import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinQuestionEvent
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom

/**
 * Missing timestamp and offset become 0, so a round trip through toDto returns 0 rather than null
 * for them.
 */
fun PlaybackOffsetDto.toDomain() = PlaybackOffset(
    timestamp = timestamp ?: 0L,
    offset = offset ?: 0,
    completed = completed
)

fun PlaybackOffset.toDto() = PlaybackOffsetDto(
    timestamp = timestamp,
    offset = offset,
    completed = completed
)

fun BulletinDto.toDomain(): Bulletin {
    val tilesMap = mutableMapOf<String, BulletinTile>()

    // Pre-show events are processed before timeline events, so when both carry a tile with the
    // same id, the timeline tile overwrites the pre-show one in tilesMap.
    val preShowEvents = preShowEvents.map { dto ->
        dto.tile?.toDomain()?.let { tile ->
            tilesMap[tile.id] = tile
        }
        // The event mapper keeps only the tile id, so consumers must resolve tile details through
        // tilesMap.
        dto.toDomain()
    }

    val events = timelineEvents.map { dto ->
        dto.tile?.toDomain()?.let { tile ->
            tilesMap[tile.id] = tile
        }
        dto.toDomain()
    }

    return Bulletin(
        id = id,
        chatEnabled = chatEnabled ?: false,
        questionsEnabled = questionsEnabled ?: false,
        callInEnabled = callInEnabled ?: false,
        hasTiles = hasTiles ?: false,
        hasVideo = hasVideo ?: false,
        userIsBanned = userIsBanned ?: false,
        timelineEvents = events,
        preShowEvents = preShowEvents,
        tilesMap = tilesMap
    )
}

/**
 * Missing times become -1 here, unlike the 0 used by the other event mappers. A missing tile gives
 * an empty key that never matches a tilesMap entry, because tiles are only added when present.
 */
fun BulletinEventDto.toDomain(): BulletinEvent = BulletinEvent(
    id = id,
    startAt = startAt ?: -1,
    endAt = endAt ?: -1,
    tile = KeyValueField(key = tile?.id ?: "")
)

fun BulletinPreShowEventDto.toDomain(): BulletinPreShowEvent = BulletinPreShowEvent(
    id = id,
    index = index ?: 0,
    duration = duration ?: 0,
    tile = KeyValueField(key = tile?.id ?: "")
)

/**
 * Only title gets a default; url, category, createdAt, description and kind pass through as
 * received, including null.
 */
fun BulletinTileDto.toDomain(): BulletinTile = BulletinTile(
    id = id,
    title = title ?: "",
    url = url,
    category = category,
    createdAt = createdAt,
    description = description,
    picture = ProfilePicture.create(image, imageTiny, imageSmall),
    kind = kind,
    pollVariants = pollVariants.map { it.toDomain() }
)

/**
 * inProgress is always false for polls mapped from the network, whatever the server sends.
 */
fun BulletinPollVariantDto.toDomain(): BulletinPollVariant = BulletinPollVariant(
    id = id,
    value = value ?: "",
    answersCount = answersCount ?: 0,
    userVoted = userVoted ?: false,
    inProgress = false
)

/**
 * A missing startAt becomes 0, but endAt and the three layouts stay null when absent.
 */
fun BulletinLayoutEventDto.toDomain(): BulletinLayoutEvent = BulletinLayoutEvent(
    id = id,
    startAt = startAt ?: 0,
    endAt = endAt,
    landscape = landscape?.toDomain(),
    portrait = portrait?.toDomain(),
    callIn = callIn?.toDomain()
)

/**
 * Both branches produce a mutable list, so a null content yields a new empty list, not a shared
 * one.
 */
fun BulletinLayoutDto.toDomain(): BulletinLayout = BulletinLayout(
    bgColor = bgColor,
    content = content?.map { it.toDomain() }?.toMutableList() ?: mutableListOf()
)

/**
 * Both string matches are exact and case-sensitive: type "Question" is capitalised while the other
 * values are lowercase. Any other spelling, such as "question" or a null value, falls to
 * Undefined. Missing edges default to 0f.
 */
fun BulletinLayoutContentDto.toDomain(): BulletinLayoutContent = BulletinLayoutContent(
    id = id,
    callId = callId,
    placeholder = placeholder,
    presenterType = when (presenterType) {
        "external" -> BulletinLayoutPresenterType.External
        "callin" -> BulletinLayoutPresenterType.CallIn
        "cohost" -> BulletinLayoutPresenterType.CoHost
        else -> BulletinLayoutPresenterType.Undefined
    },
    profilePicture = profilePicture,
    type = when (type) {
        "composed-video" -> BulletinLayoutContentType.ComposedVideo
        "callin" -> BulletinLayoutContentType.CallIn
        "Question" -> BulletinLayoutContentType.Question
        "live-video" -> BulletinLayoutContentType.LiveVideo
        "interactive" -> BulletinLayoutContentType.Interactive
        else -> BulletinLayoutContentType.Undefined
    },
    top = top ?: 0f,
    left = left ?: 0f,
    right = right ?: 0f,
    bottom = bottom ?: 0f,
    emptySpaces = emptySpaces?.toDomain()
)

/**
 * Missing sides default to 1f, unlike the 0f used for content edges.
 */
fun BulletinLayoutEmptySpacesDto.toDomain(): BulletinLayoutEmptySpaces = BulletinLayoutEmptySpaces(
    left = left ?: 1f,
    right = right ?: 1f
)

/**
 * Every missing field becomes an empty string, so the domain room never holds null connection
 * values.
 */
fun PostMeetingRoomDto.toDomain(): PostMeetingRoom = PostMeetingRoom(
    gw = gw ?: "",
    accessCode = accessCode ?: "",
    phoneNumber = phoneNumber ?: "",
    sbcUri = sbcUri ?: "",
    listenerUri = listenerUri ?: "",
    jwt = jwt ?: ""
)

/**
 * reactions is mapped without a null fallback, unlike question events, and createdAt goes to
 * Network.parseDate as received.
 */
fun BulletinMessageDto.toDomain(): BulletinMessage = BulletinMessage(
    id = id,
    createdAt = Network.parseDate(source = createdAt),
    index = index ?: 0,
    startAt = startAt ?: 0L,
    text = text ?: "",
    user = user?.toDomain(),
    reactions = reactions.map { it.toDomain() }
)

/**
 * A null events list becomes an empty list, and a missing user stays null.
 */
fun BulletinQuestionDto.toDomain(): BulletinQuestion = BulletinQuestion(
    id = id,
    index = index ?: 0,
    startAt = startAt ?: 0L,
    likes = likes ?: 0,
    isUserLiked = isUserLiked ?: false,
    text = text ?: "",
    user = user?.toDomain(),
    events = events?.map { it.toDomain() } ?: emptyList()
)

fun BulletinQuestionEventDto.toDomain(): BulletinQuestionEvent = BulletinQuestionEvent(
    id = id,
    startAt = startAt ?: 0,
    endAt = endAt
)

/**
 * The picture is built from the regular, tiny and big sizes, in that order; tiles pass image, tiny
 * and small instead.
 */
fun BulletinChatUserDto.toDomain(): BulletinChatUser = BulletinChatUser(
    id = id,
    username = username ?: "",
    fullName = fullName ?: "",
    picture = ProfilePicture.create(profilePicture, profilePictureTiny, profilePictureBig),
    isBanned = isBanned ?: false
)

/**
 * Missing kind, size and highlight become an empty string, 0 and false.
 */
fun BulletinChatReactionDto.toDomain(): BulletinChatReaction = BulletinChatReaction(
    kind = kind ?: "",
    size = size ?: 0,
    highlight = highlight ?: false
)
