/*
 * Holds a process-wide, concurrent map from post ID to fragment buffer, so the code that writes
 * fragments and the code that reads them reach the same buffer.
 */
package com.veldevex.bullhorn.media.client.live

import com.veldevex.bullhorn.media.client.live.datasource.LiveFragmentBuffer
import java.util.concurrent.ConcurrentHashMap

object LiveFragmentRegistry {
    private val buffers = ConcurrentHashMap<String, LiveFragmentBuffer>()

    /**
     * Registering the same postId again replaces the earlier buffer.
     */
    fun register(postId: String, buffer: LiveFragmentBuffer) {
        buffers[postId] = buffer
    }

    fun unregister(postId: String) {
        buffers.remove(postId)
    }

    fun get(postId: String): LiveFragmentBuffer? = buffers[postId]
}
