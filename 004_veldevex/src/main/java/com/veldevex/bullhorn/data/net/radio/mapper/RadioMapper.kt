/*
 * Converts parsed radio DTOs into domain models, dropping any radio whose stream list is null or
 * empty, and derives the upcoming-stream view for a stream. buildNext reads the hhmm start time as
 * a time on the current New York day, keeping its epoch millis and a lowercase hour label.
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

private val TIME_FORMAT = SimpleDateFormat("haaa", Locale.US)
private val US_TIME_ZONE = TimeZone.getTimeZone("America/New_York")
private val LOCAL_TIME_ZONE = TimeZone.getDefault()

fun RadioDto.toDomain(networkId: String): Radio? {

    // Null streams become an empty list, so such a radio maps to null below.
    val streams = streams?.map(RadioStreamDto::toDomain) ?: emptyList()

    return if(streams.isEmpty()) {
        null
    }else {
        Radio(
            id,
            networkId,
            title  ?: "",
            playbackUrl  ?: "",
            phoneNumber,
            streams)
    }
}

fun RadioStreamDto.toDomain(): RadioStream = RadioStream(
    id,
    title ?: "",
    ProfilePicture.create(picture),
    startAt,
    endAt
)

fun RadioStream.buildNext(): RadioStreamNext {
    // Null startAt counts as 0, which is midnight; 2230 splits into hour 22 and minute 30.
    val hour = (startAt ?: 0)  / 100
    val minutes = (startAt ?: 0) % 100
    val startDate = Calendar.getInstance(US_TIME_ZONE, Locale.US)
    startDate.set(Calendar.HOUR_OF_DAY, hour)
    startDate.set(Calendar.MINUTE, minutes)
    startDate.set(Calendar.SECOND, 0)
    startDate.set(Calendar.MILLISECOND, 0)

    val startTimeLong = startDate.timeInMillis
    // The format has no time zone set, so the label is rendered in the device's default zone.
    val startTime = TIME_FORMAT.format(startTimeLong)

    return RadioStreamNext(
        id,
        title,
        picture,
        startTimeLong,
        startTime.lowercase())
}
