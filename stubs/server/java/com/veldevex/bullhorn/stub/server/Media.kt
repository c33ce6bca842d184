// Stand-in for the back end's media and web hosts: episode recordings and radio streams (generated silent
// MP3; a video episode's recording as generated MPEG-TS, a tiny video track beside that silent audio; both with
// byte ranges for seeking and resumed downloads), pictures (generated solid-colour PNG) and the pages that links
// and share links open (generated HTML).
package com.veldevex.bullhorn.stub.server

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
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
    private val tsCache = ConcurrentHashMap<Int, ByteArray>()
    private val pngCache = ConcurrentHashMap<String, ByteArray>()

    fun silentMp3(seconds: Int): ByteArray = silentFrames((seconds * 1000 + FRAME_MS - 1) / FRAME_MS)

    fun silentFrames(frames: Int): ByteArray = mp3Cache.getOrPut(frames) {
        ByteArray(frames * FRAME_BYTES).also { out -> for (f in 0 until frames) FRAME_HEADER.copyInto(out, f * FRAME_BYTES) }
    }

    /**
     * MPEG-TS of about [seconds]: program 1 holds a 16x16 MPEG-2 video track (a sequence header, a group and a
     * picture start: a player sees a video track) beside the silent MP3 frames as MPEG audio, 50 frames a PES.
     */
    fun videoTs(seconds: Int): ByteArray = tsCache.getOrPut(seconds) {
        val out = ByteArrayOutputStream()
        val counters = IntArray(0x2000)
        // 188-byte packets; the last one of a payload is filled up by its adaptation field
        fun packets(pid: Int, payload: ByteArray) = (payload.indices step 184).forEach { off ->
            val n = minOf(184, payload.size - off)
            out.write(byteArrayOf(0x47, ((if (off == 0) 0x40 else 0) or (pid shr 8)).toByte(), pid.toByte(), ((if (n < 184) 0x30 else 0x10) or (counters[pid]++ and 15)).toByte()))
            if (n < 184) out.write(byteArrayOf((183 - n).toByte()) + if (n < 183) byteArrayOf(0) + ByteArray(182 - n) { -1 } else byteArrayOf())
            out.write(payload, off, n)
        }
        fun section(tableId: Int, body: ByteArray): ByteArray {
            val s = byteArrayOf(tableId.toByte(), 0xB0.toByte(), (9 + body.size).toByte(), 0, 1, 0xC1.toByte(), 0, 0) + body
            var crc = -1
            for (b in s) { crc = crc xor ((b.toInt() and 0xFF) shl 24); repeat(8) { crc = if (crc < 0) (crc shl 1) xor 0x04C11DB7 else crc shl 1 } }
            return byteArrayOf(0) + s + ByteBuffer.allocate(4).putInt(crc).array()
        }
        fun pes(streamId: Int, pts: Long, data: ByteArray): ByteArray {
            val len = if (streamId == 0xE0) 0 else 8 + data.size
            return byteArrayOf(0, 0, 1, streamId.toByte(), (len shr 8).toByte(), len.toByte(), 0x80.toByte(), 0x80.toByte(), 5,
                (0x21 or ((pts shr 29) and 0x0E).toInt()).toByte(), (pts shr 22).toByte(), ((pts shr 14) or 1).toByte(), (pts shr 7).toByte(), ((pts shl 1) or 1).toByte()) + data
        }
        // program 1's table at PID 0x1000: MPEG-2 video at PID 0x100, MPEG audio at 0x101
        packets(0, section(0, byteArrayOf(0, 1, 0xF0.toByte(), 0)))
        packets(0x1000, section(2, byteArrayOf(0xE1.toByte(), 0, 0xF0.toByte(), 0, 2, 0xE1.toByte(), 0, 0xF0.toByte(), 0, 3, 0xE1.toByte(), 1, 0xF0.toByte(), 0)))
        // a sequence header (16x16, 25 fps), a group and a picture start
        val header = byteArrayOf(0, 0, 1, 0xB3.toByte(), 1, 0, 0x10, 0x13, -1, -1, 0xE0.toByte(), 0x18, 0, 0, 1, 0xB8.toByte(), 0, 8, 0, 0, 0, 0, 1, 0, 0, 0x0F, -1, 0xF8.toByte())
        packets(0x100, pes(0xE0, 0, header))
        // each frame lasts FRAME_MS, 90 clock ticks a millisecond
        val audio = silentMp3(seconds)
        for (off in audio.indices step 50 * FRAME_BYTES) {
            packets(0x101, pes(0xC0, off / FRAME_BYTES * FRAME_MS * 90L, audio.copyOfRange(off, minOf(off + 50 * FRAME_BYTES, audio.size))))
        }
        out.toByteArray()
    }

    /** A finished post's recording: episode-POST.mp3, or .ts for a video episode. */
    fun recordingName(post: StubState.Post) = "episode-${post.id}." + if (post.video) "ts" else "mp3"

    /** Seconds of a media name: a recording (see [recordingName]) or radio-RADIO.mp3; null when the data names no such item. */
    private fun secondsFor(state: StubState, name: String): Int? = synchronized(state) {
        val base = name.substringBeforeLast('.')
        when {
            base.startsWith("episode-") -> state.posts[base.removePrefix("episode-")]?.takeIf { it.status == "finished" && recordingName(it) == name }?.duration
            base.startsWith("radio-") && name.endsWith(".mp3") -> state.radios[base.removePrefix("radio-")]?.json?.int("seconds") ?: if (state.radios.containsKey(base.removePrefix("radio-"))) 600 else null
            else -> null
        }
    }

    fun serveMedia(r: StubRequest, state: StubState, name: String): Reply {
        val seconds = secondsFor(state, name) ?: return Reply.json(404, Json.meta(404, "no media $name"))
        val (type, all) = if (name.endsWith(".ts")) "video/mp2t" to videoTs(seconds) else "audio/mpeg" to silentMp3(seconds)
        val range = r.headers["range"]?.let { Regex("bytes=(\\d*)-(\\d*)").find(it) }
        if (range == null) return Reply(200, type, all, mapOf("Accept-Ranges" to "bytes"))
        val (a, b) = range.destructured
        val start = if (a.isEmpty()) (all.size - (b.toIntOrNull() ?: 0)).coerceAtLeast(0) else a.toInt()
        val end = if (a.isEmpty() || b.isEmpty()) all.size - 1 else minOf(b.toInt(), all.size - 1)
        if (start >= all.size || start > end) {
            return Reply(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${all.size}"))
        }
        return Reply(206, type, all.copyOfRange(start, end + 1), mapOf("Accept-Ranges" to "bytes", "Content-Range" to "bytes $start-$end/${all.size}"))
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
