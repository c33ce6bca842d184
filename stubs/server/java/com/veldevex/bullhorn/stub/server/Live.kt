// Stand-in for the back end's live streaming service: the listener connection of a live session (the meeting
// client's streaming side opens the room's listener URI with the room's JWT and reads session notifications, one
// JSON line each, for as long as it listens: what users post to the bulletin from then on, and a STREAM_MESSAGE
// each time a fragment of the stream is ready) and the stream that the STREAM_MESSAGE notifications name, in the form
// the app's StreamFragmentLoader reads: {stream}/header.mph, then {stream}/pNNNNNNNNNN.mpf (fragment N, counted from
// 1 at the live's start), an optional quality folder (376, 752) before them. The bytes are generated silent MP3
// that media3 reads as one stream: the header is its first frame, each fragment FRAGMENT_FRAMES frames more.
package com.veldevex.bullhorn.stub.server

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.veldevex.bullhorn.stub.server.Json.obj
import java.io.IOException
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
            ?: return Reply(200, "audio/mpeg", Media.silentFrames(1))
        if (fragment < 1 || fragment > fragmentAt(post.startTime!!, System.currentTimeMillis())) {
            return Reply.json(404, Json.meta(404, "no fragment $fragment yet"))
        }
        return Reply(200, "audio/mpeg", Media.silentFrames(FRAGMENT_FRAMES))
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
