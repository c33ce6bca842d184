/*
 * Picks the stream airing now from the full schedule, using New York day and hour, and pairs it
 * with the two streams after it in list order. The current DTO becomes the domain object; each
 * following stream is reduced to a title and a start-hour label.
 */
package com.veldevex.bullhorn.data.repository.linearstream

import com.veldevex.bullhorn.data.net.linearstream.LinearStreamNetDataSource
import com.veldevex.bullhorn.data.net.linearstream.mapper.toDomain
import com.veldevex.bullhorn.data.net.linearstream.model.LinearStreamDto
import com.veldevex.bullhorn.domain.linearstream.LinearStreamRepository
import com.veldevex.bullhorn.domain.linearstream.model.LinearStreamNext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class LinearStreamRepositoryImpl(
    private val linearStreamNetDataSource: LinearStreamNetDataSource
) : LinearStreamRepository {

    /**
     * Matching uses Calendar's day numbering (Sunday is 1) and a 0–23 hour, and a stream matches
     * when timeFrom <= hour < timeTo.
     */
    override fun getCurrentLinearStream(): Result<LinearStreamNext> {
        val calendar = Calendar.getInstance(US_TIME_ZONE, Locale.US)
        val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val currentTime = calendar.get(Calendar.HOUR_OF_DAY)

        // Any exception, including allStreams[0] throwing on an empty list, becomes a failed
        // Result.
        return runCatching {
            val allStreams = linearStreamNetDataSource.getAllStreams()

            // Stream airing right now, else the first one of today, else the first one overall
            val currentStream = allStreams.firstOrNull { linearStreamDto ->
                linearStreamDto.dayOfWeek == currentDayOfWeek &&
                    currentTime >= linearStreamDto.timeFrom &&
                    currentTime < linearStreamDto.timeTo
            } ?: allStreams.firstOrNull { linearStreamDto ->
                linearStreamDto.dayOfWeek == currentDayOfWeek
            } ?: allStreams[0]

            // The following streams wrap around to the start of the list
            val indexOfCurrentStream = allStreams.indexOf(currentStream)
            // With three streams and the current one at index 2, next is index 0 and next-next is
            // index 1; with one stream all three are the same.
            val indexOfNextStream = if (indexOfCurrentStream == allStreams.size - 1) 0 else indexOfCurrentStream + 1
            val nextStream = allStreams[indexOfNextStream]
            val indexOfNextNextStream = if (indexOfNextStream == allStreams.size - 1) 0 else indexOfNextStream + 1
            val nextNextStream = allStreams[indexOfNextNextStream]

            currentStream.toDomain(
                next = buildNext(nextStream),
                nextNext = buildNext(nextNextStream)
            )
        }
    }

    /**
     * Only the hour of today's calendar is replaced, and the pattern prints nothing finer than the
     * hour.
     */
    private fun buildNext(source: LinearStreamDto): LinearStreamNext {
        val calendar = Calendar.getInstance(US_TIME_ZONE, Locale.US).apply {
            set(Calendar.HOUR_OF_DAY, source.timeFrom)
        }

        return LinearStreamNext(
            title = source.title,
            subtitle = TIME_FORMAT.format(calendar.time)
        )
    }

    companion object {
        /**
         * Prints a 12-hour hour with an AM/PM marker.
         */
        private val TIME_FORMAT = SimpleDateFormat("h aaa", Locale.US)

        private val US_TIME_ZONE: TimeZone = TimeZone.getTimeZone("America/New_York")

        private val LOCAL_TIME_ZONE: TimeZone = TimeZone.getDefault()
    }
}
