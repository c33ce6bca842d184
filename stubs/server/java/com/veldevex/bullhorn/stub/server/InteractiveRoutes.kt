// Stand-in for the back end's interactive API, {apiHost}/interactive/v1/ (the app's data.net.api.InteractiveApi):
// JSON:API documents (data/included/meta, resources type/id/attributes/relationships) for a live episode's
// bulletin, tiles, polls, chat messages, reactions and questions, computed from the seed and what users post; what
// users post is also told to the live session's listeners (Bulletin.notify, sent on by Live.listen).
package com.veldevex.bullhorn.stub.server

import com.google.gson.JsonObject
import com.veldevex.bullhorn.stub.server.Json.obj
import com.veldevex.bullhorn.stub.server.StubState.Bulletin
import com.veldevex.bullhorn.stub.server.StubState.User

class InteractiveRoutes(private val s: StubState) {
    private val router = Router()

    fun handle(r: StubRequest, path: String): Reply = synchronized(s) {
        try {
            router.dispatch(r, path) { error(404, it) }
        } catch (e: HttpError) {
            error(e.code, e.message ?: "")
        }
    }

    private fun error(code: Int, detail: String) = Reply.jsonApi(code,
        obj("errors" to listOf(obj("status" to code.toString(), "code" to code.toString(), "title" to if (code == 401) "Unauthorized" else "Error", "detail" to detail))))

    /** A document: data (one resource or a list), the resources they refer to (deduplicated) and meta. */
    private class Doc {
        val included = LinkedHashMap<String, JsonObject>()
        fun include(res: JsonObject) { included.putIfAbsent(res.str("type") + ":" + res.str("id"), res) }
        fun json(data: Any, meta: JsonObject? = null) = obj("data" to data, "included" to included.values.toList(), "meta" to meta)
        fun reply(status: Int, data: Any, meta: JsonObject? = null) = Reply.jsonApi(status, json(data, meta))
    }

    private fun res(type: String, id: String, attributes: JsonObject, relationships: JsonObject? = null) =
        obj("type" to type, "id" to id, "attributes" to attributes, "relationships" to relationships)

    private fun ref(type: String, id: String) = obj("type" to type, "id" to id)
    private fun rel(data: Any) = obj("data" to data)
    private fun times(startMs: Long, endMs: Long?) = obj("start_at" to startMs / 1000, "start_at_ms" to startMs, "end_at" to endMs?.let { it / 1000 }, "end_at_ms" to endMs)

    private fun need(r: StubRequest): User = r.user ?: throw HttpError(401, "missing or unknown auth token")
    private fun bulletin(id: String): Bulletin = s.bulletins[id] ?: throw HttpError(404, "no bulletin $id")
    private fun textOf(r: StubRequest): String = r.jsonBody()?.child("data")?.child("attributes")?.str("text")?.trim()
        ?.takeIf { it.isNotEmpty() } ?: throw HttpError(422, "text is required")

    // ---- resources ----

    private fun userRes(id: String): JsonObject {
        val u = s.users[id]
        val pic = s.abs(u?.picture)
        return res("user", id, obj("username" to u?.username, "full_name" to u?.fullName, "profile_picture" to pic,
            "profile_picture_big" to pic?.let { "$it?size=big" }, "profile_picture_tiny" to pic?.let { "$it?size=tiny" }, "is_banned" to false))
    }

    private fun variantRes(b: Bulletin, variant: JsonObject, viewer: User?): JsonObject {
        val voters = b.pollAnswers[variant.str("id")!!] ?: emptySet<String>()
        return res("poll_variant", variant.str("id")!!, obj("value" to variant.str("value"), "answers_count" to voters.size,
            "user_voted" to (viewer?.id?.let { it in voters } ?: false)))
    }

    private fun tileRes(b: Bulletin, tileId: String, viewer: User?, doc: Doc): JsonObject {
        val t = b.tiles.firstOrNull { it.str("id") == tileId } ?: throw HttpError(500, "seed: no tile $tileId")
        val variants = t.objs("variants")
        variants.forEach { doc.include(variantRes(b, it, viewer)) }
        val image = s.abs(t.str("image"))
        return res("bulletin_tile", tileId, obj("title" to t.str("title"), "url" to s.abs(t.str("url")), "category" to t.str("category"),
            "created_at" to Json.date(b.liveStart), "description" to t.str("description"), "image" to image,
            "image_small" to image?.let { "$it?size=small" }, "image_tiny" to image?.let { "$it?size=tiny" }, "kind" to t.str("kind")),
            obj("poll_variants" to rel(variants.map { ref("poll_variant", it.str("id")!!) })))
    }

    private fun messageRes(b: Bulletin, m: StubState.Message, viewer: User?, doc: Doc): JsonObject {
        doc.include(userRes(m.userId))
        val summary = m.reactions.filterValues { it.isNotEmpty() }.map { (kind, users) ->
            obj("kind" to kind, "size" to users.size, "highlight" to (viewer?.id in users))
        }
        return res("message", m.id, times(m.startMs, null).apply {
            remove("end_at"); remove("end_at_ms")
            addProperty("created_at", Json.date(m.createdAt)); addProperty("placement_index", m.index); addProperty("text", m.text)
            add("reactions_summary", Json.arr(summary))
        }, obj("user" to rel(ref("user", m.userId))))
    }

    private fun questionRes(q: StubState.Question, viewer: User?, doc: Doc): JsonObject {
        doc.include(userRes(q.userId))
        val events = q.shown.mapIndexed { i, (from, to) -> res("questions_event", "${q.id}-ev${i + 1}", times(from, to)) }
        events.forEach { doc.include(it) }
        return res("question", q.id, obj("index" to q.index, "start_at" to q.startMs / 1000, "start_at_ms" to q.startMs, "likes" to q.likes.size,
            "is_user_liked" to (viewer?.id in q.likes), "text" to q.text),
            obj("user" to rel(ref("user", q.userId)), "questions_events" to rel(events.map { ref("questions_event", it.str("id")!!) })))
    }

    private fun layoutSpec(l: JsonObject) = obj("bgcolor" to l.str("bgcolor"), "content" to l.getAsJsonArray("content"))

    private fun findMessage(id: String) = s.bulletins.values.firstNotNullOfOrNull { b -> b.messages.firstOrNull { it.id == id }?.let { b to it } }
        ?: throw HttpError(404, "no message $id")

    init {
        val R = router
        R.on("GET", "bulletins/{id}") { r, p ->
            val b = bulletin(p["id"]!!)
            val doc = Doc()
            val events = b.json.objs("events").map { e ->
                res("bulletin_event", e.str("id")!!, times((e.long("start_minute") ?: 0) * StubState.MINUTE, e.long("end_minute")?.let { it * StubState.MINUTE }),
                    obj("bulletin_tile" to rel(ref("bulletin_tile", e.str("tile_id")!!)))).also { doc.include(tileRes(b, e.str("tile_id")!!, r.user, doc)) }
            }
            val pre = b.json.objs("pre_show_events").map { e ->
                res("pre_show_event", e.str("id")!!, obj("placement_index" to e.int("index"), "duration" to e.int("duration")),
                    obj("bulletin_tile" to rel(ref("bulletin_tile", e.str("tile_id")!!)))).also { doc.include(tileRes(b, e.str("tile_id")!!, r.user, doc)) }
            }
            (events + pre).forEach(doc::include)
            val j = b.json
            doc.reply(200, res("bulletin", b.id, obj("chat_enabled" to j.bool("chat_enabled"), "questions_enabled" to j.bool("questions_enabled"),
                "call_in_enabled" to j.bool("call_in_enabled"), "has_tiles" to j.bool("has_tiles"), "has_video" to j.bool("has_video"), "user_is_banned" to false),
                obj("bulletin_events" to rel(events.map { ref("bulletin_event", it.str("id")!!) }), "pre_show_events" to rel(pre.map { ref("pre_show_event", it.str("id")!!) }))))
        }
        R.on("GET", "bulletins/{id}/messages") { r, p ->
            val b = bulletin(p["id"]!!)
            val number = (r.qInt("page[number]") ?: 1).coerceAtLeast(1)
            val size = (r.qInt("page[size]") ?: 50).coerceAtLeast(1)
            val newestFirst = b.messages.sortedByDescending { it.index }
            val from = ((number - 1) * size).coerceAtMost(newestFirst.size)
            val to = (from + size).coerceAtMost(newestFirst.size)
            val doc = Doc()
            val data = newestFirst.subList(from, to).map { messageRes(b, it, r.user, doc) }
            doc.reply(200, data, obj("status" to "ok", "code" to 200, "page" to number, "next" to if (to < newestFirst.size) number + 1 else null, "total" to newestFirst.size))
        }
        R.on("GET", "bulletins/{id}/questions") { r, p ->
            val b = bulletin(p["id"]!!)
            val sorted = b.questions.sortedBy { it.createdAt }.let { if (r.q("sort")?.startsWith("-") == true) it.reversed() else it }
            val doc = Doc()
            doc.reply(200, sorted.map { questionRes(it, r.user, doc) })
        }
        R.on("GET", "bulletins/{id}/video_events") { _, p ->
            val b = bulletin(p["id"]!!)
            Doc().reply(200, b.json.strs("video_events").map { res("bulletin", it, obj("has_video" to b.json.bool("has_video"))) })
        }
        R.on("GET", "bulletins/{id}/layouts") { _, p ->
            val b = bulletin(p["id"]!!)
            Doc().reply(200, b.json.objs("layouts").map { l ->
                res("layout", l.str("id")!!, times((l.long("start_minute") ?: 0) * StubState.MINUTE, l.long("end_minute")?.let { it * StubState.MINUTE }).apply {
                    add("landscape", layoutSpec(l)); add("portrait", layoutSpec(l))
                })
            })
        }
        R.on("PUT", "questions/{id}/like") { r, p ->
            val v = need(r)
            val b = s.bulletins.values.firstOrNull { b -> b.questions.any { it.id == p["id"] } } ?: throw HttpError(404, "no question ${p["id"]}")
            val q = b.questions.first { it.id == p["id"] }
            if (!q.likes.remove(v.id)) q.likes.add(v.id)
            b.notify("QUESTION_VOTED", obj("questionId" to q.id, "votesCount" to q.likes.size))
            val doc = Doc()
            doc.reply(200, questionRes(q, v, doc))
        }
        R.on("POST", "bulletins/{id}/messages") { r, p ->
            val v = need(r); val b = bulletin(p["id"]!!)
            if (b.json.bool("chat_enabled") != true) throw HttpError(403, "chat is disabled")
            val now = System.currentTimeMillis()
            val m = StubState.Message(s.newId("m"), v.id, textOf(r), now, now - b.liveStart, (b.messages.maxOfOrNull { it.index } ?: 0) + 1)
            b.messages.add(m)
            b.notify("CHAT_NEW_MESSAGE", Doc().let { d -> d.json(messageRes(b, m, null, d)) })
            val doc = Doc()
            doc.reply(201, messageRes(b, m, v, doc))
        }
        R.on("POST", "bulletins/{id}/questions") { r, p ->
            val v = need(r); val b = bulletin(p["id"]!!)
            if (b.json.bool("questions_enabled") != true) throw HttpError(403, "questions are disabled")
            val now = System.currentTimeMillis()
            val q = StubState.Question(s.newId("q"), v.id, textOf(r), now, now - b.liveStart, (b.questions.maxOfOrNull { it.index } ?: 0) + 1, emptyList())
            b.questions.add(q)
            b.notify("QUESTION_CREATED", Doc().let { d -> d.json(questionRes(q, null, d)) })
            val doc = Doc()
            doc.reply(201, questionRes(q, v, doc))
        }
        R.on("POST", "poll_variants/{id}/users_answers") { r, p ->
            val v = need(r)
            val id = p["id"]!!
            val (b, t) = s.bulletins.values.firstNotNullOfOrNull { b -> b.variantTile(id)?.let { b to it } } ?: throw HttpError(404, "no poll variant $id")
            val variants = t.objs("variants")
            // one answer per poll: choosing a variant withdraws the user's answer to the others
            variants.forEach { b.pollAnswers[it.str("id")!!]?.remove(v.id) }
            b.pollAnswers.getOrPut(id) { LinkedHashSet() }.add(v.id)
            variants.forEach { b.notify("POLL_VOTED", obj("pollId" to t.str("id"), "variantId" to it.str("id"), "answersCount" to b.pollAnswers[it.str("id")!!].orEmpty().size)) }
            Doc().reply(201, variantRes(b, variants.first { it.str("id") == id }, v))
        }
        R.on("POST", "messages/{id}/reactions/{reaction}") { r, p ->
            val v = need(r)
            val (b, m) = findMessage(p["id"]!!)
            val kind = p["reaction"]!!.takeIf { it.matches(Regex("[a-z_]{1,32}")) } ?: throw HttpError(422, "bad reaction")
            val users = m.reactions.getOrPut(kind) { LinkedHashSet() }
            if (!users.remove(v.id)) users.add(v.id)
            b.notify("CHAT_UPDATE_MESSAGE", Doc().let { d -> d.json(messageRes(b, m, null, d)) })
            val doc = Doc()
            doc.reply(200, messageRes(b, m, v, doc))
        }
    }
}
