package com.veldevex.bullhorn.media.client.live.datasource

import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

/**
 * DataSource that reads fragment chunks from a [LiveFragmentBuffer].
 *
 * Arriving chunks are treated as one continuous byte stream of unknown length.
 *
 * open() resets the read state. read() blocks until bytes are available or the
 * stream ends. close() makes further reads report end of input.
 */
@OptIn(markerClass = [UnstableApi::class])
class LiveStreamDataSource(
    private val buffer: LiveFragmentBuffer
) : DataSource {

    private var uri: Uri? = null
    private var currentChunk: ByteArray? = null
    private var chunkOffset: Int = 0
    @Volatile private var closed = false

    /**
     * No transfer events are reported to listeners.
     */
    override fun addTransferListener(transferListener: TransferListener) = Unit

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        currentChunk = null
        chunkOffset = 0
        closed = false
        // Length is unknown; the player reads until read() reports end of input.
        return C.LENGTH_UNSET.toLong()
    }

    override fun read(target: ByteArray, offset: Int, length: Int): Int {
        if (closed) return C.RESULT_END_OF_INPUT
        if (length == 0) return 0

        var chunk = currentChunk
        if (chunk == null || chunkOffset >= chunk.size) {
            chunk = buffer.poll()
            // A 10 s poll timeout also ends input. Re-checking closed drops a chunk that arrived
            // while close() ran during the blocking poll.
            if (chunk == null || closed) return C.RESULT_END_OF_INPUT
            currentChunk = chunk
            chunkOffset = 0
        }

        // E.g. a 1000-byte chunk at offset 900 with length 4096 copies 100 bytes; the next read
        // polls a new chunk.
        val bytesToCopy = minOf(length, chunk!!.size - chunkOffset)
        System.arraycopy(chunk, chunkOffset, target, offset, bytesToCopy)
        chunkOffset += bytesToCopy
        return bytesToCopy
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        closed = true
        currentChunk = null
    }
}
