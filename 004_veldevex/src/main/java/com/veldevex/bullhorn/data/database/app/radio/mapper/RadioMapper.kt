/*
 * Converts radios and streams between Room objects and domain models, mapping nested streams one
 * by one. Reading turns a null title or playbackUrl into an empty string, and writing stores that
 * empty string back, so a null does not survive a round trip. phoneNumber and picture stay
 * nullable in both directions.
 */
package com.veldevex.bullhorn.data.database.app.radio.mapper

import com.veldevex.bullhorn.data.database.app.radio.model.PlainRadioDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamDbo
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.radio.model.RadioStream

fun RadioDbo.toDomain(): Radio = Radio(
    id = data.radioId,
    networkId = data.networkId,
    title = data.title ?: "",
    playbackUrl = data.playbackUrl ?: "",
    phoneNumber = data.phoneNumber,
    streams = streams.map { it.toDomain() },
)

fun Radio.toDatabase(): RadioDbo = RadioDbo(
    data = PlainRadioDbo(
        radioId = id,
        networkId = networkId,
        title = title,
        playbackUrl = playbackUrl,
        phoneNumber = phoneNumber,
    ),
    streams = streams.map { it.toDatabase() }
)

fun RadioStream.toDatabase(): RadioStreamDbo = RadioStreamDbo(
    streamId = id,
    title = title,
    picture = picture,
    startAt = startAt,
    endAt = endAt
)

/**
 * A null stream title becomes an empty string here.
 */
fun RadioStreamDbo.toDomain(): RadioStream = RadioStream(
    id = streamId,
    title = title ?: "",
    picture = picture,
    startAt = startAt,
    endAt = endAt,
)
