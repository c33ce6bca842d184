// Stand-in for the remote back end's data store: the seed (seed.json) loaded into objects, plus everything the
// app changes through the APIs (accounts and tokens, follows, likes, reminders, settings, playback offsets,
// counters, chat, questions, poll answers, reactions, reports, push tokens, app events). In memory only.
package com.veldevex.bullhorn.stub.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Json {
    /** The app's Gson date pattern (data.net.Network.DATE_PATTERN). */
    private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun date(ms: Long?): String? = ms?.let {
        SimpleDateFormat(DATE_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
    }

    /** An object of the non-null pairs. */
    fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v != null) add(k, el(v)) }
    }

    fun arr(items: Iterable<Any?>): JsonArray = JsonArray().apply { items.forEach { add(el(it)) } }

    fun el(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Iterable<*> -> arr(v)
        is Map<*, *> -> JsonObject().apply { v.forEach { (k, x) -> if (x != null) add(k.toString(), el(x)) } }
        else -> gson.toJsonTree(v)
    }

    /** The envelope's meta block alone (BaseResponseDto.meta, ResponseMetaDto). */
    fun meta(code: Int, message: String, page: Int? = null, next: Int? = null): JsonObject =
        obj("meta" to obj("status" to if (code in 200..299) "ok" else "error", "code" to code, "message" to message, "page" to page, "next" to next))
}

fun JsonObject.str(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
fun JsonObject.int(k: String): Int? = get(k)?.takeUnless { it.isJsonNull }?.asInt
fun JsonObject.long(k: String): Long? = get(k)?.takeUnless { it.isJsonNull }?.asLong
fun JsonObject.bool(k: String): Boolean? = get(k)?.takeUnless { it.isJsonNull }?.asBoolean
fun JsonObject.objs(k: String): List<JsonObject> = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()
fun JsonObject.strs(k: String): List<String> = getAsJsonArray(k)?.map { it.asString } ?: emptyList()
fun JsonObject.child(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject

class StubState(val seed: JsonObject) {
    @Volatile var baseUrl: String = ""
    val startedAt: Long = System.currentTimeMillis()

    class Network(val id: String, val json: JsonObject, val createdAt: Long)
    class Category(val id: String, val json: JsonObject)
    class Channel(val id: String, val networkId: String, val json: JsonObject, val categoryIds: List<String>)
    class Radio(val id: String, val networkId: String, val json: JsonObject)
    class Offset(val timestamp: Long, val offset: Int, val completed: Boolean?)
    class Segment(val start: Float, val end: Float, val text: String)

    /** A podcast (show) when [podcast] is set, else a listener account (anonymous or logged in). */
    class User(val id: String, var username: String, var fullName: String?, var picture: String?, val sdkUserId: String?,
               val podcast: JsonObject?, val networkId: String?, val anonymous: Boolean = false) {
        val follows = LinkedHashMap<String, Long>()        // podcast id -> when followed
        val likes = LinkedHashSet<String>()                // post ids
        val reminders = LinkedHashSet<String>()            // post ids
        val showNotifications = HashSet<String>()          // podcast ids with per-show notifications on
        val autoDownloads = HashSet<String>()              // podcast ids with auto-download on
        var newEpisodeNotifications = true
        var countersClearedAt = 0L
        val offsets = HashMap<String, Offset>()            // post id -> last playback offset
        val recentSearches = ArrayList<String>()           // user ids, newest first
        val isPodcast get() = podcast != null
        val categoryIds get() = podcast?.strs("category_ids") ?: emptyList()
        val channelIds get() = podcast?.strs("channel_ids") ?: emptyList()
    }

    class Post(val id: String, val userId: String, val alias: String, val title: String, val description: String?,
               val type: String, val status: String, val duration: Int?, val publishedAt: Long?, val startTime: Long?,
               val endTime: Long?, val scheduledAt: Long?, val featured: Boolean, val transcript: List<Segment>?,
               val bulletin: Bulletin?, val phoneNumber: String?, val video: Boolean = false) {
        val isLive get() = status == "on_air"
        val isScheduled get() = status == "scheduled"
    }

    class Message(val id: String, val userId: String, val text: String, val createdAt: Long, val startMs: Long, val index: Int) {
        val reactions = LinkedHashMap<String, MutableSet<String>>()   // kind -> user ids
    }

    class Question(val id: String, val userId: String, val text: String, val createdAt: Long, val startMs: Long, val index: Int,
                   val shown: List<Pair<Long, Long>>) {
        val likes = LinkedHashSet<String>()
    }

    class Bulletin(val id: String, val json: JsonObject, val liveStart: Long) {
        lateinit var postId: String
        val messages = ArrayList<Message>()
        val questions = ArrayList<Question>()
        val pollAnswers = LinkedHashMap<String, MutableSet<String>>()   // variant id -> user ids
        val tiles get() = json.objs("tiles")
        fun variantTile(variantId: String) = tiles.firstOrNull { t -> t.objs("variants").any { it.str("id") == variantId } }
        /** Session notifications of this bulletin's live, one JSON line each (kind, data as a JSON string), oldest first. */
        val notifications = ArrayList<String>()
        fun notify(kind: String, data: JsonObject) {
            val line = Json.obj("kind" to kind, "data" to data.toString()).toString()
            // ASCII only, as a session's line goes through JNI's modified UTF-8
            notifications.add(line.map { if (it.code < 128) it.toString() else "\\u%04x".format(it.code) }.joinToString(""))
        }
    }

    val networks = LinkedHashMap<String, Network>()
    val clients = LinkedHashMap<String, String>()        // sdk client id -> network id
    val categories = LinkedHashMap<String, Category>()
    val channels = LinkedHashMap<String, Channel>()
    val users = LinkedHashMap<String, User>()
    val posts = LinkedHashMap<String, Post>()
    val radios = LinkedHashMap<String, Radio>()
    val bulletins = LinkedHashMap<String, Bulletin>()
    private val tokens = HashMap<String, String>()       // auth token -> user id
    val appEvents = ArrayList<JsonObject>()
    val reports = ArrayList<JsonObject>()
    val pushTokens = ArrayList<JsonObject>()
    val newEpisodeWindowMs: Long = (seed.long("new_episode_window_hours") ?: 168L) * HOUR
    private var nextId = 1
    private val random = SecureRandom()

    init {
        seed.objs("networks").forEach { networks[it.str("id")!!] = Network(it.str("id")!!, it, startedAt - (it.long("created_hours_ago") ?: 0) * HOUR) }
        seed.objs("clients").forEach { clients[it.str("id")!!] = it.str("network_id")!! }
        seed.objs("categories").forEach { categories[it.str("id")!!] = Category(it.str("id")!!, it) }
        seed.objs("channels").forEach { channels[it.str("id")!!] = Channel(it.str("id")!!, it.str("network_id")!!, it, it.strs("category_ids")) }
        seed.objs("radios").forEach { radios[it.str("id")!!] = Radio(it.str("id")!!, it.str("network_id")!!, it) }
        seed.objs("podcasts").forEach { p ->
            val id = p.str("id")!!
            users[id] = User(id, p.str("username")!!, p.str("full_name"), p.str("profile_picture") ?: "/images/user-$id.png", null, p, p.str("network_id"))
            p.objs("episodes").forEach { e ->
                val published = startedAt - (e.long("published_hours_ago") ?: 0) * HOUR
                val duration = e.int("duration") ?: 60
                val transcript = e.getAsJsonArray("transcript")?.map { s -> s.asJsonArray.let { Segment(it[0].asFloat, it[1].asFloat, it[2].asString) } }
                val b = e.child("bulletin")?.let { Bulletin(it.str("id")!!, it, published - duration * 1000L) }
                add(Post(e.str("id")!!, id, e.str("alias")!!, e.str("title")!!, e.str("description"), "pre_recorded_event", "finished",
                    duration, published, published - duration * 1000L, published, null, e.bool("featured") ?: false, transcript, b, null, e.bool("video") ?: false))
                b?.let { it.postId = e.str("id")!!; bulletins[it.id] = it }
            }
            p.objs("scheduled").forEach { e ->
                val at = startedAt + (e.long("starts_in_hours") ?: 24) * HOUR
                val b = e.child("bulletin")?.let { Bulletin(it.str("id")!!, it, at) }
                add(Post(e.str("id")!!, id, e.str("alias")!!, e.str("title")!!, e.str("description"), "live_episode", "scheduled",
                    null, null, null, null, at, e.bool("featured") ?: false, null, b, null))
                b?.let { it.postId = e.str("id")!!; bulletins[it.id] = it }
            }
            p.child("live")?.let { e -> addLive(id, e) }
        }
        seed.objs("listeners").forEach { l ->
            val u = User(l.str("id")!!, l.str("username")!!, l.str("full_name"), l.str("profile_picture") ?: "/images/user-${l.str("id")}.png",
                l.str("sdk_user_id"), null, null)
            l.strs("follows").forEach { u.follows[it] = startedAt - 30 * 24 * HOUR; u.showNotifications.add(it) }
            u.likes.addAll(l.strs("likes"))
            users[u.id] = u
        }
        bulletins.values.forEach { b -> seedBulletin(b) }
    }

    private fun add(post: Post) { posts[post.id] = post }

    private fun addLive(userId: String, e: JsonObject) {
        val start = startedAt - (e.long("started_minutes_ago") ?: 10) * MINUTE
        val b = e.child("bulletin")?.let { Bulletin(it.str("id")!!, it, start) }
        val post = Post(e.str("id")!!, userId, e.str("alias")!!, e.str("title")!!, e.str("description"), "live_episode", "on_air",
            null, start, start, null, null, e.bool("featured") ?: false, null, b, e.str("phone_number"))
        b?.let { it.postId = post.id; bulletins[it.id] = it }
        add(post)
    }

    private fun seedBulletin(b: Bulletin) {
        b.json.objs("messages").forEach { m ->
            val at = b.liveStart + (m.long("minute") ?: 0) * MINUTE
            val msg = Message(m.str("id")!!, m.str("user_id")!!, m.str("text")!!, at, at - b.liveStart, b.messages.size + 1)
            m.child("reactions")?.entrySet()?.forEach { (kind, ids) -> msg.reactions[kind] = ids.asJsonArray.map { it.asString }.toMutableSet() }
            b.messages.add(msg)
        }
        b.json.objs("questions").forEach { q ->
            val at = b.liveStart + (q.long("minute") ?: 0) * MINUTE
            val shown = q.getAsJsonArray("shown")?.map { s -> s.asJsonArray.let { it[0].asLong * MINUTE to it[1].asLong * MINUTE } } ?: emptyList()
            b.questions.add(Question(q.str("id")!!, q.str("user_id")!!, q.str("text")!!, at, at - b.liveStart, b.questions.size + 1, shown)
                .apply { likes.addAll(q.strs("likes")) })
        }
        b.json.child("poll_answers")?.entrySet()?.forEach { (variant, ids) -> b.pollAnswers[variant] = ids.asJsonArray.map { it.asString }.toMutableSet() }
    }

    // ---- look-ups ----

    fun abs(path: String?): String? = path?.let { if (it.startsWith("/")) baseUrl + it else it }

    /** The network an id names; the stand-in has one network per seed entry and reads any other id as the first. */
    fun network(id: String?): Network = networks[id] ?: networks.values.first()

    fun podcasts(networkId: String?): List<User> = network(networkId).let { n -> users.values.filter { it.isPodcast && it.networkId == n.id } }

    fun user(idOrName: String): User? = users[idOrName] ?: users.values.firstOrNull { it.username == idOrName }

    /** Published and live posts of a user, newest first. */
    fun postsOf(userId: String, withLives: Boolean = true): List<Post> = posts.values
        .filter { it.userId == userId && !it.isScheduled && (withLives || !it.isLive) }
        .sortedByDescending { it.publishedAt ?: it.startTime ?: 0 }

    fun networkPosts(networkId: String?): List<Post> = podcasts(networkId).map { it.id }.toSet().let { ids ->
        posts.values.filter { it.userId in ids }.sortedByDescending { it.publishedAt ?: it.startTime ?: it.scheduledAt ?: 0 }
    }

    /** Episodes of [podcastId] published since the user followed it (less the window) or last cleared the counters. */
    fun newEpisodesCount(user: User?, podcastId: String): Int {
        val followedAt = user?.follows?.get(podcastId) ?: return 0
        val since = maxOf(followedAt - newEpisodeWindowMs, user.countersClearedAt)
        return posts.values.count { it.userId == podcastId && it.status == "finished" && (it.publishedAt ?: 0) > since }
    }

    // ---- accounts and tokens ----

    fun userByToken(token: String): User? = synchronized(this) { tokens[token]?.let { users[it] } }

    fun issueToken(user: User): String {
        val bytes = ByteArray(20).also { random.nextBytes(it) }
        val token = bytes.joinToString("") { "%02x".format(it) }
        tokens[token] = user.id
        return token
    }

    fun newId(prefix: String): String = "$prefix-${nextId++}"

    fun createListener(sdkUserId: String?, fullName: String?, picture: String?, networkId: String?): User {
        val id = newId("u")
        val username = sdkUserId?.let { "user-" + it.filter { c -> c.isLetterOrDigit() || c == '-' || c == '_' }.take(24) } ?: "guest-$id"
        return User(id, username, fullName, picture ?: "/images/user-$id.png", sdkUserId, null, networkId, anonymous = sdkUserId == null)
            .also { users[id] = it }
    }

    companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
    }
}
