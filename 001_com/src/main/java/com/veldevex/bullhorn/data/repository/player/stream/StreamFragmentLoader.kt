package com.veldevex.bullhorn.data.repository.player.stream

import java.net.URL
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Object that is responsible for loading audio data by stream scenario.
 * Scenario contains all the logic to generate URL and handle errors on the data puling.
 */
object StreamFragmentLoader {
    const val BUFFER_SIZE = 16

    /**
     * Each failed attempt is followed by this delay, even the last one, so a request that never
     * succeeds waits 3 × 500 ms = 1.5 s before throwing.
     */
    private const val ATTEMPT_DELAY: Long = 500
    private const val ATTEMPTS_MAX = 3

    /**
     * Load stream header bytes.
     * @param baseUrl Base stream URL.
     */
    suspend fun loadHeader(baseUrl: String): ByteArray {
        var attempt = 0
        var result: ByteArray? = null

        // Several attempts are required to increase chances.
        while ((result == null) && (attempt < ATTEMPTS_MAX)) {
            // The blocking read below cannot be cancelled, so cancellation is checked before each
            // attempt.
            currentCoroutineContext().ensureActive()

            try {
                result = loadUrl(getHeaderUrl(baseUrl))
            } catch (e: Exception) {
                // Any exception from the read counts as one failed attempt; only a returned array
                // ends the loop.
                attempt++
                delay(ATTEMPT_DELAY)
            }
        }

        // Checked after the loop so that cancellation wins over a failure error code.
        currentCoroutineContext().ensureActive()

        if (result == null) {
            throw StreamPlayerException(StreamPlayerException.Code.LoadHeaderError)
        }

        return result
    }

    /**
     * Load stream fragment bytes.
     * @param baseUrl Base stream URL.
     * @param fragment Fragment number, starting from 1.
     */
    suspend fun loadFragment(baseUrl: String, fragment: Int): ByteArray {
        var attempt = 0
        var result: ByteArray? = null

        // Several attempts are required to increase chances.
        while ((result == null) && (attempt < ATTEMPTS_MAX)) {
            currentCoroutineContext().ensureActive()

            try {
                result = loadUrl(getFragmentUrl(baseUrl, fragment))
            } catch (e: Exception) {
                attempt++
                delay(ATTEMPT_DELAY)
            }
        }

        currentCoroutineContext().ensureActive()

        if (result == null) {
            throw StreamPlayerException(StreamPlayerException.Code.LoadFragmentError)
        }

        return result
    }

    private fun getHeaderUrl(baseUrl: String): String {
        return "$baseUrl/header.mph"
    }

    private fun getFragmentUrl(baseUrl: String, fragment: Int): String {
        var number = fragment.toString()

        // Prepend '0' characters, so final number length is 10.
        while (number.length < 10) {
            number = "0$number"
        }

        return "$baseUrl/p$number.mpf"
    }

    private fun loadUrl(url: String): ByteArray {
        // Blocks the calling thread until the whole response body has been read.
        return URL(url).readBytes()
    }
}
