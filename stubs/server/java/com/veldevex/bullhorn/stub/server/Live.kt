// Stand-in for the back end's live streaming service: the listener connection of a live session (the meeting
// client's streaming side opens the room's listener URI with the room's JWT and reads session notifications, one
// JSON line each, for as long as it listens: what users post to the bulletin from then on, and a STREAM_MESSAGE
// each time a fragment of the stream is ready) and the stream that the STREAM_MESSAGE notifications name, in the form
// the app's StreamFragmentLoader reads: {stream}/header.mph, then {stream}/pNNNNNNNNNN.mpf (fragment N, counted from
// 1 at the live's start), an optional quality folder (376, 752) before them: fragmented MP4 (the moof fragments
// that the mpeg player's MoofDecoder names), which media3 reads here. The header is the init segment (one MP3
// audio track), each fragment a moof whose decode time counts from the live's start and an mdat of FRAGMENT_FRAMES
// generated silent MP3 frames.
package com.veldevex.bullhorn.stub.server

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.veldevex.bullhorn.stub.server.Json.obj
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Base64

object Live {
    private const val FRAGMENT_FRAMES = 56
    private const val FRAGMENT_MS = FRAGMENT_FRAMES * Media.FRAME_MS
    private val LISTENER = Regex("/live/([^/]+)/listener")
    private val STREAM = Regex("/live/([^/]+)(?:/(?:376|752))?/(?:header\\.mph|p(\\d{10})\\.mpf)")

    /** The newest fragment of a live that started at [start]. */
    private fun fragmentAt(start: Long, now: Long): Int = ((now - start) / FRAGMENT_MS + 1).toInt()

    private fun livePost(state: StubState, id: String): StubState.Post? = synchronized(state) { state.posts[id]?.takeIf { it.isLive } }

    fun serveStream(state: StubState, path: String): Reply {
        val match = STREAM.matchEntire(path) ?: return Reply.json(404, Json.meta(404, "no stream $path"))
        val post = livePost(state, match.groupValues[1]) ?: return Reply.json(404, Json.meta(404, "no live stream $path"))
        val fragment = match.groupValues[2].takeIf { it.isNotEmpty() }?.toInt()
            ?: return Reply(200, "audio/mp4", initSegment)
        if (fragment < 1 || fragment > fragmentAt(post.startTime!!, System.currentTimeMillis())) {
            return Reply.json(404, Json.meta(404, "no fragment $fragment yet"))
        }
        return Reply(200, "audio/mp4", fragment(fragment))
    }

    // MP4 boxes: size, type, payload; a full box's payload starts with its version and flags
    private fun box(type: String, vararg payload: ByteArray): ByteArray {
        val body = payload.fold(ByteArray(0)) { all, p -> all + p }
        return int(8 + body.size) + type.toByteArray() + body
    }

    private fun full(type: String, version: Int, flags: Int, vararg payload: ByteArray) = box(type, int((version shl 24) or flags), *payload)
    private fun int(v: Int) = ByteBuffer.allocate(4).putInt(v).array()
    private fun short(v: Int) = byteArrayOf((v shr 8).toByte(), v.toByte())

    private const val TIMESCALE = 32_000
    private const val FRAME_SAMPLES = 1152

    /** ftyp and moov: one track (id 1), MP3 audio, 32 kHz mono, its samples all in fragments (mvex). */
    private val initSegment: ByteArray = run {
        val matrix = int(0x10000) + ByteArray(12) + int(0x10000) + ByteArray(12) + int(0x40000000)
        val entry = box(".mp3", ByteArray(6), short(1), ByteArray(8), short(1), short(16), ByteArray(4), int(TIMESCALE shl 16))
        box("ftyp", "isom".toByteArray(), int(0), "isomiso6".toByteArray()) + box("moov",
            full("mvhd", 0, 0, ByteArray(8), int(1000), int(0), int(0x10000), short(0x100), ByteArray(10), matrix, ByteArray(24), int(2)),
            box("trak",
                full("tkhd", 0, 7, ByteArray(8), int(1), ByteArray(8), ByteArray(8), ByteArray(4), short(0x100), ByteArray(2), matrix, ByteArray(8)),
                box("mdia",
                    full("mdhd", 0, 0, ByteArray(8), int(TIMESCALE), int(0), short(0x55C4), ByteArray(2)),
                    full("hdlr", 0, 0, ByteArray(4), "soun".toByteArray(), ByteArray(12), ByteArray(1)),
                    box("minf",
                        full("smhd", 0, 0, ByteArray(4)),
                        box("dinf", full("dref", 0, 0, int(1), full("url ", 0, 1))),
                        box("stbl", full("stsd", 0, 0, int(1), entry), full("stts", 0, 0, int(0)), full("stsc", 0, 0, int(0)),
                            full("stsz", 0, 0, int(0), int(0)), full("stco", 0, 0, int(0)))))),
            box("mvex", full("trex", 0, 0, int(1), int(1), int(FRAME_SAMPLES), int(0), int(0))))
    }

    /** Fragment [n]: its frames' decode time starts where fragment n - 1 ended; the sizes of the boxes before the frames give their offset. */
    private fun fragment(n: Int): ByteArray {
        val frames = Media.silentFrames(FRAGMENT_FRAMES)
        val decodeTime = ByteBuffer.allocate(8).putLong((n - 1).toLong() * FRAGMENT_FRAMES * FRAME_SAMPLES).array()
        fun moof(dataOffset: Int) = box("moof", full("mfhd", 0, 0, int(n)), box("traf",
            full("tfhd", 0, 0x20000 or 0x10, int(1), int(frames.size / FRAGMENT_FRAMES)),
            full("tfdt", 1, 0, decodeTime),
            full("trun", 0, 1, int(FRAGMENT_FRAMES), int(dataOffset))))
        val size = moof(0).size
        return moof(size + 8) + box("mdat", frames)
    }

    fun isListener(r: StubRequest): Boolean = r.method == "GET" && LISTENER.matches(r.path)

    /**
     * Answers a listener connection: 403 unless the JWT names this room and a known user; then, while the
     * client listens, the bulletin's new notifications and a STREAM_MESSAGE each time a fragment is ready
     * ("message" is the fragment number + 1).
     */
    fun listen(r: StubRequest, state: StubState, exchange: HttpExchange) {
        try {
            val postId = LISTENER.matchEntire(r.path)!!.groupValues[1]
            val post = livePost(state, postId)
            val claims = r.headers["authorization"]?.removePrefix("Bearer ")?.split('.')?.getOrNull(1)
                ?.let { runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(it))).asJsonObject }.getOrNull() }
            val known = claims?.str("sub")?.let { synchronized(state) { state.users.containsKey(it) } } == true
            if (post == null || claims?.str("room") != postId || !known) {
                exchange.sendResponseHeaders(if (post == null) 404 else 403, -1)
                return
            }
            exchange.responseHeaders.add("Content-Type", "application/x-ndjson")
            exchange.sendResponseHeaders(200, 0)
            val out = exchange.responseBody
            val stream = "${r.baseUrl}/live/$postId"
            var sent = 0
            var told = synchronized(state) { post.bulletin?.notifications?.size ?: 0 }
            while (true) {
                val lines = synchronized(state) { post.bulletin?.notifications?.drop(told) ?: emptyList() }
                told += lines.size
                val fragment = fragmentAt(post.startTime!!, System.currentTimeMillis())
                if (fragment > sent) {
                    val data = obj("url" to stream, "message" to fragment + 1).toString()
                    out.write((obj("kind" to "STREAM_MESSAGE", "data" to data).toString() + "\n").toByteArray())
                    sent = fragment
                }
                lines.forEach { out.write((it + "\n").toByteArray()) }
                out.flush()
                Thread.sleep(200)
            }
        } catch (_: IOException) {
            // the listener hung up
        } catch (_: InterruptedException) {
            // the server stops
        } finally {
            exchange.close()
        }
    }
}
