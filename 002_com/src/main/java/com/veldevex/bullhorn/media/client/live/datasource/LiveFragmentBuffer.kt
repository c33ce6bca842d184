package com.veldevex.bullhorn.media.client.live.datasource

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Thread-safe buffer of stream fragment chunks.
 * Producers write into it; LiveStreamDataSource reads from it.
 */
class LiveFragmentBuffer {

    private val queue = LinkedBlockingQueue<ByteArray>()

    /** Adds a fragment chunk; can be called from any thread. */
    fun enqueue(data: ByteArray) {
        // The queue is unbounded, so put never waits for space.
        queue.put(data)
    }

    /** Signal stream end — unblocks a waiting poll() with null. */
    fun close() {
        queue.put(END_OF_STREAM)
    }

    /**
     * Blocks until the next fragment chunk is available or the buffer is closed.
     * Returns null when the stream has ended or the timeout expires.
     * Must be called on a background thread.
     */
    fun poll(): ByteArray? = try {
        // Identity check: a producer's empty chunk is still returned; only the marker ends the
        // stream. The marker is consumed, so a later poll waits the full timeout.
        queue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS)?.takeIf { it !== END_OF_STREAM }
    } catch (_: InterruptedException) {
        // Restore the interrupt flag so the calling thread still sees it.
        Thread.currentThread().interrupt()
        null
    }

    fun clear() {
        queue.clear()
    }

    companion object {
        private const val POLL_TIMEOUT_MS = 10_000L

        // The queue rejects null, so stream end is marked by this instance instead.
        private val END_OF_STREAM = ByteArray(0)
    }
}
