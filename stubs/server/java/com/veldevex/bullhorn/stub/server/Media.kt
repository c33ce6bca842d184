// Stand-in for the back end's media and web hosts: episode recordings and radio streams (generated silent
// MP3, with byte ranges for seeking and resumed downloads), pictures (generated solid-colour PNG) and the pages
// that links and share links open (generated HTML).
package com.veldevex.bullhorn.stub.server

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.Deflater

object Media {
    // MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono: 144-byte frames of 1152 samples (36 ms). All-zero side
    // information decodes as silence.
    private val FRAME_HEADER = byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x18, 0xC0.toByte())
    private const val FRAME_BYTES = 144
    const val FRAME_MS = 36
    private val mp3Cache = ConcurrentHashMap<Int, ByteArray>()
    private val pngCache = ConcurrentHashMap<String, ByteArray>()

    fun silentMp3(seconds: Int): ByteArray = silentFrames((seconds * 1000 + FRAME_MS - 1) / FRAME_MS)

    fun silentFrames(frames: Int): ByteArray = mp3Cache.getOrPut(frames) {
        ByteArray(frames * FRAME_BYTES).also { out -> for (f in 0 until frames) FRAME_HEADER.copyInto(out, f * FRAME_BYTES) }
    }

    /** Seconds of audio for a media name: episode-POST or radio-RADIO (.mp3); null when the data names no such item. */
    private fun secondsFor(state: StubState, name: String): Int? = synchronized(state) {
        val base = name.removeSuffix(".mp3").takeIf { it != name } ?: return null
        when {
            base.startsWith("episode-") -> state.posts[base.removePrefix("episode-")]?.takeIf { it.status == "finished" }?.duration
            base.startsWith("radio-") -> state.radios[base.removePrefix("radio-")]?.json?.int("seconds") ?: if (state.radios.containsKey(base.removePrefix("radio-"))) 600 else null
            else -> null
        }
    }

    fun serveMedia(r: StubRequest, state: StubState, name: String): Reply {
        val seconds = secondsFor(state, name) ?: return Reply.json(404, Json.meta(404, "no media $name"))
        val all = silentMp3(seconds)
        val range = r.headers["range"]?.let { Regex("bytes=(\\d*)-(\\d*)").find(it) }
        if (range == null) return Reply(200, "audio/mpeg", all, mapOf("Accept-Ranges" to "bytes"))
        val (a, b) = range.destructured
        val start = if (a.isEmpty()) (all.size - (b.toIntOrNull() ?: 0)).coerceAtLeast(0) else a.toInt()
        val end = if (a.isEmpty() || b.isEmpty()) all.size - 1 else minOf(b.toInt(), all.size - 1)
        if (start >= all.size || start > end) {
            return Reply(416, "audio/mpeg", ByteArray(0), mapOf("Content-Range" to "bytes */${all.size}"))
        }
        return Reply(206, "audio/mpeg", all.copyOfRange(start, end + 1), mapOf("Accept-Ranges" to "bytes", "Content-Range" to "bytes $start-$end/${all.size}"))
    }

    /** A square PNG whose colour follows from the name; ?size=tiny|small|big picks 32/96/256 pixels (64 otherwise). */
    fun serveImage(name: String, size: String?): Reply {
        val px = when (size) { "tiny" -> 32; "small" -> 96; "big" -> 256; else -> 64 }
        return Reply(200, "image/png", png(name, px))
    }

    private fun png(name: String, px: Int): ByteArray = pngCache.getOrPut("$px/$name") {
        val h = name.hashCode()
        val rgb = byteArrayOf((64 + (h and 0x7F)).toByte(), (64 + ((h shr 8) and 0x7F)).toByte(), (64 + ((h shr 16) and 0x7F)).toByte())
        val raw = ByteArrayOutputStream()
        repeat(px) { raw.write(0); repeat(px) { raw.write(rgb) } }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val z = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        d.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            d.writeInt(data.size)
            val t = type.toByteArray()
            d.write(t); d.write(data)
            d.writeInt(CRC32().apply { update(t); update(data) }.value.toInt())
        }
        val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(px); writeInt(px); write(byteArrayOf(8, 2, 0, 0, 0)) } }
        chunk("IHDR", ihdr.toByteArray())
        chunk("IDAT", z.toByteArray())
        chunk("IEND", ByteArray(0))
        out.toByteArray()
    }

    /** Pages for the config links (/pages/NAME) and the share links (/podcasts/USER[/posts/ALIAS], /categories/ALIAS). */
    fun servePage(r: StubRequest, state: StubState, path: String): Reply = synchronized(state) {
        val parts = path.trim('/').split('/')
        val notFound = Reply.html(404, "Not found", "Nothing at $path")
        when (parts[0]) {
            "pages" -> state.seed.child("app_config")?.child("pages")?.str(parts.getOrNull(1) ?: "")
                ?.let { Reply.html(200, parts[1], it) } ?: notFound
            "podcasts" -> {
                val user = parts.getOrNull(1)?.let { n -> state.users.values.firstOrNull { it.username == n } } ?: return notFound
                if (parts.size >= 4 && parts[2] == "posts") {
                    state.posts.values.firstOrNull { it.userId == user.id && it.alias == parts[3] }
                        ?.let { Reply.html(200, it.title, it.description ?: "") } ?: notFound
                } else Reply.html(200, user.fullName ?: user.username, user.podcast?.str("bio") ?: "")
            }
            "categories" -> state.categories.values.firstOrNull { it.json.str("alias") == parts.getOrNull(1) }
                ?.let { c -> Reply.html(200, c.json.str("name") ?: "", state.users.values.filter { c.id in it.categoryIds }.joinToString { it.fullName ?: it.username }) } ?: notFound
            else -> notFound
        }
    }
}
