/*
 * Converts radio records between the database shape and the domain model in both directions, and
 * maps each radio's streams with it. Reading turns a null title or playback URL into an empty
 * string, while writing stores the domain values as they are.
 */
package com.veldevex.bullhorn.data.database.app.radio.mapper

import com.veldevex.bullhorn.data.database.app.radio.model.PlainRadioDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamDbo
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.radio.model.RadioStream

internal fun RadioDbo.toDomain(): Radio =
    Radio(
        id = data.radioId,
        networkId = data.networkId,
        title = data.title ?: "",
        playbackUrl = data.playbackUrl ?: "",
        phoneNumber = data.phoneNumber,
        streams = streams.map { it.toDomain() },
    )

internal fun Radio.toDatabase(): RadioDbo =
    RadioDbo(
        data = PlainRadioDbo(
            radioId = id,
            networkId = networkId,
            title = title,
            playbackUrl = playbackUrl,
            phoneNumber = phoneNumber,
        ),
        streams = streams.map { it.toDatabase() },
    )

internal fun RadioStream.toDatabase(): RadioStreamDbo =
    RadioStreamDbo(
        streamId = id,
        title = title,
        picture = picture.medium,
        startAt = startAt,
        endAt = endAt,
    )

/**
 * A null stream title becomes an empty string here.
 */
internal fun RadioStreamDbo.toDomain(): RadioStream =
    RadioStream(
        id = streamId,
        title = title ?: "",
        picture = ProfilePicture.create(picture),
        startAt = startAt,
        endAt = endAt,
    )
