/*
 * Turns the network data source's stream list for a network into a LinearStream: the first entry
 * is the current show, and the second and third become the next and later entries with an hour
 * label. Failures from the fetch or mapping come back as a failed Result instead of being thrown.
 */
package com.veldevex.bullhorn.data.repository.linearstream

import com.veldevex.bullhorn.data.net.linearstream.LinearStreamNetDataSource
import com.veldevex.bullhorn.data.net.linearstream.model.LinearStreamDto
import com.veldevex.bullhorn.domain.linearstream.LinearStreamRepository
import com.veldevex.bullhorn.domain.linearstream.model.LinearStream
import com.veldevex.bullhorn.domain.linearstream.model.LinearStreamNext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class LinearStreamRepositoryImpl(
    private val linearStreamNetDataSource: LinearStreamNetDataSource
) : LinearStreamRepository {
    companion object {
        private val TIME_FORMAT = SimpleDateFormat("h aaa", Locale.US) // 1 AM, 2 PM, etc.
        private val US_TIME_ZONE = TimeZone.getTimeZone("America/New_York")
        private val LOCAL_TIME_ZONE = TimeZone.getDefault()
    }

    override suspend fun getCurrentStream(networkId: String): Result<LinearStream?> {
        return runCatching {
            // The list is read by position, so its order decides which entry is current, next and
            // later.
            linearStreamNetDataSource.getCurrentStreams(networkId).let { streams ->
                if (streams.isEmpty()) {
                    // An empty list is a success holding null, not a failure.
                    null
                } else {
                    // getOrNull lets a list with one or two entries leave next or later as null.
                    val current = streams.getOrNull(0)
                    val next = streams.getOrNull(1)
                    val later = streams.getOrNull(2)
                    LinearStream(
                        title = current?.title ?: "",
                        picture = current?.picture,
                        next = next?.let(::buildNext),
                        later = later?.let(::buildNext),
                    )
                }
            }
        }
    }

    private fun buildNext(stream: LinearStreamDto): LinearStreamNext {
        // Get hour of day
        val startAt = stream.startAt ?: 0
        // startAt is read as an hour and minute number, so 1430 gives hour 14; a null startAt
        // gives hour 0.
        val hour = startAt / 100

        // Create calendar in US time zone at that hour
        val calendar = Calendar.getInstance(US_TIME_ZONE, Locale.US)
        // Only the hour changes, so the date and minutes still come from the current moment before
        // TIME_FORMAT turns it into a label.
        calendar.set(Calendar.HOUR_OF_DAY, hour)

        return LinearStreamNext(
            title = stream.title ?: "",
            time = TIME_FORMAT.format(calendar.time)
        )
    }
}
