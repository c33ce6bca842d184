/*
 * Turns radio DTOs into domain radios and streams, and derives each stream's next start instant
 * and short label from its HHMM start value. A radio is kept only when it has at least one stream.
 * Times are built in the America/New_York zone with the US locale.
 */
package com.veldevex.bullhorn.data.net.radio.mapper

import com.veldevex.bullhorn.data.net.radio.model.RadioDto
import com.veldevex.bullhorn.data.net.radio.model.RadioStreamDto
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.radio.model.RadioStream
import com.veldevex.bullhorn.domain.radio.model.RadioStreamNext

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Returns null when streams is null or empty, so a caller mapping a list of radios can drop those
 * with nothing to play. networkId comes from the caller, not from the DTO.
 */
fun RadioDto.toDomain(networkId: String): Radio? {
    val streams = streams?.map { it.toDomain() }.orEmpty()
    if (streams.isNotEmpty()) {
        return Radio(
            id = id,
            networkId = networkId,
            title = title.orEmpty(),
            playbackLink = playbackUrl.orEmpty(),
            phoneNumber = phoneNumber,
            streams = streams
        )
    } else {
        return null
    }
}

fun RadioStreamDto.toDomain(): RadioStream {
    return RadioStream(
        id = id,
        title = title ?: "",
        picture = ProfilePicture.create(picture),
        startAt = startAt,
        endAt = endAt
    )
}

fun RadioStream.buildNext(): RadioStreamNext {
    // startAt is encoded as HHMM
    val hourOfDay = (startAt ?: 0) / 100
    // For example, startAt 1430 gives hour 14 and minute 30, and a null startAt is treated as
    // midnight.
    val minute = (startAt ?: 0) % 100
    // The calendar starts at the current moment in New York, and only the time of day is replaced,
    // so the date stays today's date there and startTime may already be in the past. Clearing
    // seconds and milliseconds makes the same startAt always give an instant on the exact minute.
    val calendar = Calendar.getInstance(US_TIME_ZONE, Locale.US)
    calendar[Calendar.HOUR_OF_DAY] = hourOfDay
    calendar[Calendar.MINUTE] = minute
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    val startTime = calendar.timeInMillis
    return RadioStreamNext(
        id = id,
        title = title,
        picture = picture,
        startTime = startTime,
        startText = TIME_FORMAT.format(startTime).lowercase(Locale.ROOT)
    )
}

/**
 * The pattern gives a 12-hour hour and the am/pm marker but no minutes, so a 2:30 PM instant
 * formats as "2PM", which buildNext lowercases to "2pm".
 */
private val TIME_FORMAT: SimpleDateFormat = SimpleDateFormat("haaa", Locale.US)
private val LOCAL_TIME_ZONE = TimeZone.getDefault()
private val US_TIME_ZONE = TimeZone.getTimeZone("America/New_York")
