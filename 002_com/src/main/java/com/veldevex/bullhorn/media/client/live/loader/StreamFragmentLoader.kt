/*
 * Downloads a live stream's header and numbered fragments over plain URL reads, retrying each
 * download on any exception. Both public loaders share the same loop: up to three failed attempts,
 * each followed by a 500 ms pause, with coroutine cancellation checked before every attempt and
 * once more before the result is returned or the error is thrown.
 */
package com.veldevex.bullhorn.media.client.live.loader

import java.net.URL

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

object StreamFragmentLoader {

    const val BUFFER_SIZE = 16

    private const val ATTEMPTS_MAX = 3
    private const val ATTEMPT_DELAY = 500L

    suspend fun loadHeader(baseUrl: String): ByteArray {
        var attempt = 0
        var data: ByteArray? = null
        // The loop ends on the first successful read or after the third caught exception; the
        // third failure still waits 500 ms before the loop exits.
        while (data == null && attempt < ATTEMPTS_MAX) {
            currentCoroutineContext().ensureActive()
            try {
                data = loadUrl(getHeaderUrl(baseUrl))
            } catch (error: Exception) {
                attempt++
                delay(ATTEMPT_DELAY)
            }
        }
        // A cancelled job raises a cancellation exception here rather than returning data or a
        // LoadHeaderError.
        currentCoroutineContext().ensureActive()
        if (data == null) {
            throw StreamPlayerException(StreamPlayerException.Code.LoadHeaderError)
        }
        return data
    }

    suspend fun loadFragment(baseUrl: String, fragment: Int): ByteArray {
        var attempt = 0
        var data: ByteArray? = null
        while (data == null && attempt < ATTEMPTS_MAX) {
            currentCoroutineContext().ensureActive()
            try {
                data = loadUrl(getFragmentUrl(baseUrl, fragment))
            } catch (error: Exception) {
                attempt++
                delay(ATTEMPT_DELAY)
            }
        }
        // A cancelled job raises a cancellation exception here rather than returning data or a
        // LoadFragmentError.
        currentCoroutineContext().ensureActive()
        if (data == null) {
            throw StreamPlayerException(StreamPlayerException.Code.LoadFragmentError)
        }
        return data
    }

    private fun getHeaderUrl(baseUrl: String): String =
        "${baseUrl}/header.mph"

    private fun getFragmentUrl(baseUrl: String, fragment: Int): String {
        // Fragment number is zero-padded to 10 digits.
        val number = StringBuilder("$fragment")
        // For example, fragment 42 becomes "0000000042" and yields ".../p0000000042.mpf".
        while (number.length < 10) number.insert(0, "0")
        return "${baseUrl}/p${number}.mpf"
    }

    private fun loadUrl(url: String): ByteArray =
        URL(url).readBytes()
}
