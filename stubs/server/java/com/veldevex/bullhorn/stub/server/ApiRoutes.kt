// Stand-in for the back end's main REST API, {apiHost}/v1/ (the app's data.net.api.Api): every reply is the
// envelope BaseResponseDto {meta{status,code,message,page,next}, data}, built from the seed and the state with
// the field names of the app's DTOs (UserDto, PostDto, RadioDto, UserCategoryDto, UserNetworkChannelDto, ...).
package com.veldevex.bullhorn.stub.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.veldevex.bullhorn.stub.server.Json.obj
import com.veldevex.bullhorn.stub.server.StubState.Post
import com.veldevex.bullhorn.stub.server.StubState.User

class HttpError(val code: Int, message: String) : RuntimeException(message)

class ApiRoutes(private val s: StubState) {
    private val router = Router()

    fun handle(r: StubRequest, path: String): Reply = synchronized(s) {
        try {
            router.dispatch(r, path) { Reply.json(404, Json.meta(404, it)) }
        } catch (e: HttpError) {
            Reply.json(e.code, Json.meta(e.code, e.message ?: ""))
        }
    }

    // ---- envelope ----

    private fun ok(data: Any?, message: String = "OK"): Reply =
        Reply.json(200, Json.meta(200, message).apply { add("data", Json.el(data ?: JsonObject())) })

    /** One page of [items]: filter[page] (from 1) and filter[per_page]; meta.next is null on the last page. */
    private fun <T> paged(r: StubRequest, items: List<T>, allWhenUnpaged: Boolean = false, map: (T) -> JsonElement): Reply {
        val page = (r.qInt("filter[page]") ?: 1).coerceAtLeast(1)
        val size = r.qInt("filter[per_page]") ?: if (allWhenUnpaged) items.size.coerceAtLeast(1) else 20
        val from = ((page - 1) * size).coerceAtMost(items.size)
        val to = (from + size).coerceAtMost(items.size)
        val body = Json.meta(200, "OK", page, if (to < items.size) page + 1 else null)
        body.add("data", Json.arr(items.subList(from, to).map(map)))
        return Reply.json(200, body)
    }

    private fun need(r: StubRequest): User = r.user ?: throw HttpError(401, "missing or unknown auth token")
    private fun podcast(id: String): User = s.user(id)?.takeIf { it.isPodcast } ?: throw HttpError(403, "no podcast $id")
    private fun anyUser(id: String): User = s.user(id) ?: throw HttpError(403, "no user $id")
    private fun post(id: String): Post = s.posts[id] ?: throw HttpError(403, "no post $id")  // the back end answers 403 for a post gone or never there
    private fun matches(text: String?, vararg fields: String?) = text.isNullOrBlank() || fields.any { it?.contains(text, ignoreCase = true) == true }

    // ---- DTO shapes ----

    private fun picture(path: String?, size: String) = s.abs(path)?.let { if (size.isEmpty()) it else "$it?size=$size" }

    fun categoryDto(c: StubState.Category): JsonObject = obj(
        "id" to c.id, "icon" to s.abs(c.json.str("icon")), "alias" to c.json.str("alias"), "gradient_from" to c.json.str("gradient_from"),
        "gradient_to" to c.json.str("gradient_to"), "gradient_degree" to c.json.str("gradient_degree"), "name" to c.json.str("name"),
        "share_link" to "${s.baseUrl}/categories/${c.json.str("alias")}")

    fun channelDto(ch: StubState.Channel): JsonObject = obj(
        "id" to ch.id, "name" to ch.json.str("name"), "title" to ch.json.str("title"),
        "categories" to ch.categoryIds.mapNotNull { s.categories[it] }.map(::categoryDto),
        "group_podcasts_by_categories" to (ch.json.bool("group_podcasts_by_categories") ?: true))

    private fun socialLinks(u: User): JsonObject? = u.podcast?.child("social_links")?.let { l ->
        obj(*listOf("facebook", "instagram", "twitch", "twitter", "website", "youtube", "linkedin").map { it to s.abs(l.str(it)) }.toTypedArray())
    }

    /** Fields shared by UserDto and PostUserDto. */
    private fun userBase(u: User, viewer: User?): JsonObject = obj(
        "id" to u.id, "bio" to u.podcast?.str("bio"), "external" to false, "full_name" to u.fullName, "level" to (u.podcast?.int("level") ?: 0),
        "is_network" to false, "posts_count" to s.postsOf(u.id, withLives = false).size,
        "profile_picture" to picture(u.picture, ""), "profile_picture_big" to picture(u.picture, "big"), "profile_picture_tiny" to picture(u.picture, "tiny"),
        "username" to u.username, "receive_notifications" to (viewer?.showNotifications?.contains(u.id) ?: false),
        "auto_download" to (viewer?.autoDownloads?.contains(u.id) ?: false), "has_paid_subscription" to false,
        "has_active_live" to s.posts.values.any { it.userId == u.id && it.isLive }, "chat_id" to u.podcast?.str("chat_id"),
        "share_link" to "${s.baseUrl}/podcasts/${u.username}")

    fun userDto(u: User, viewer: User?): JsonObject = userBase(u, viewer).apply {
        add("website", Json.el(s.abs(u.podcast?.str("website"))))
        u.podcast?.let { p ->
            addProperty("ratings_count", p.int("ratings_count") ?: 0)
            addProperty("rating_value", p.get("rating_value")?.asFloat ?: 0f)
        }
        add("categories", Json.arr(u.categoryIds.mapNotNull { s.categories[it] }.map(::categoryDto)))
        add("network_channels", Json.arr(u.channelIds.mapNotNull { s.channels[it] }.map(::channelDto)))
        addProperty("outgoing_status", if (viewer?.follows?.containsKey(u.id) == true) "follows" else "none")
        addProperty("new_episodes_count", s.newEpisodesCount(viewer, u.id))
        socialLinks(u)?.let { add("social_links", it) }
    }

    private fun postUserDto(u: User, viewer: User?): JsonObject = userBase(u, viewer).apply {
        val n = s.network(u.networkId)
        add("network", obj("id" to n.id, "created_at" to Json.date(n.createdAt), "description" to n.json.str("description"),
            "name" to n.json.str("name"), "path" to n.json.str("path"), "podcasts_count" to s.podcasts(n.id).size,
            "profile_picture" to picture("/images/network-${n.id}.png", ""), "profile_picture_big" to picture("/images/network-${n.id}.png", "big"),
            "profile_picture_tiny" to picture("/images/network-${n.id}.png", "tiny"), "chat_id" to n.json.str("chat_id"),
            "share_link" to "${s.baseUrl}/pages/${n.json.str("path")}"))
    }

    fun postDto(p: Post, viewer: User?): JsonObject {
        val owner = s.users[p.userId]!!
        val offset = viewer?.offsets?.get(p.id)
        val image = "/images/post-${p.id}.png"
        return obj(
            "id" to p.id, "title" to p.title, "post_type" to p.type,
            "profile_picture" to picture(image, ""), "profile_picture_big" to picture(image, "big"), "profile_picture_tiny" to picture(image, "tiny"),
            "start_time" to Json.date(p.startTime), "end_time" to Json.date(p.endTime), "scheduled_at" to Json.date(p.scheduledAt),
            "original_time" to Json.date(p.publishedAt ?: p.scheduledAt), "alias" to p.alias, "has_meeting_room" to p.isLive,
            "playback_completed" to (offset?.completed ?: false), "playback_offset" to (offset?.offset ?: 0), "playback_timestamp" to (offset?.timestamp ?: 0L),
            "recording" to p.duration?.takeIf { p.status == "finished" }?.let { obj("id" to "rec-${p.id}", "publish_uri" to "${s.baseUrl}/media/${Media.recordingName(p)}", "duration" to it) },
            "has_transcript" to (p.transcript != null), "description" to p.description, "privacy" to "public",
            "published" to !p.isScheduled, "published_at" to Json.date(p.publishedAt), "liked" to (viewer?.likes?.contains(p.id) ?: false),
            "share_link" to "${s.baseUrl}/podcasts/${owner.username}/posts/${p.alias}", "duration" to p.duration,
            "user" to postUserDto(owner, viewer),
            "bulletin" to p.bulletin?.let { b -> obj("id" to b.id, "updated_at" to Json.date(b.liveStart), "has_video" to (b.json.bool("has_video") ?: false), "has_tiles" to (b.json.bool("has_tiles") ?: false)) },
            "is_reminded" to (viewer?.reminders?.contains(p.id) ?: false), "status" to p.status, "social_links" to socialLinks(owner))
    }

    fun radioDto(radio: StubState.Radio): JsonObject = obj(
        "id" to radio.id, "title" to radio.json.str("title"), "playback_url" to "${s.baseUrl}/media/radio-${radio.id}.mp3",
        "phone_number" to radio.json.str("phone_number"),
        "streams" to radio.json.objs("streams").map { st ->
            obj("id" to st.str("id"), "title" to st.str("title"), "cover_url" to s.abs("/images/stream-${st.str("id")}.png"),
                "start_at" to st.int("start_at"), "end_at" to st.int("end_at"))
        })

    // ---- lists computed from the data ----

    private fun featuredPodcasts(networkId: String?) = s.podcasts(networkId).filter { it.podcast?.bool("featured") == true }
    private fun finished(posts: List<Post>) = posts.filter { it.status == "finished" }
    private fun actualPosts(viewer: User?): List<Post> = s.networkPosts(viewer?.networkId).let { all ->
        all.filter { it.isLive } + finished(all).take(10)
    }
    private fun categoryPodcasts(categoryId: String, networkId: String?) = s.podcasts(networkId).filter { categoryId in it.categoryIds }

    private fun autoplay(p: Post, context: String?, viewer: User?): List<Post> {
        val list = when (context) {
            "actual" -> actualPosts(viewer)
            "favorites" -> viewer?.likes?.mapNotNull { s.posts[it] }?.reversed() ?: emptyList()
            "category" -> s.users[p.userId]!!.categoryIds.flatMap { c -> categoryPodcasts(c, s.users[p.userId]!!.networkId) }
                .distinct().flatMap { s.postsOf(it.id) }.sortedByDescending { it.publishedAt ?: 0 }
            else -> s.postsOf(p.userId)
        }.filter { it.status == "finished" }.distinct()
        val i = list.indexOfFirst { it.id == p.id }
        return list.drop(i + 1)
    }

    private fun mergeOffset(viewer: User, postId: String, timestamp: Long?, offset: Int?, completed: Boolean?): StubState.Offset {
        val stored = viewer.offsets[postId]
        if (timestamp != null && offset != null && (stored == null || timestamp >= stored.timestamp)) {
            val duration = s.posts[postId]?.duration
            viewer.offsets[postId] = StubState.Offset(timestamp, offset, completed ?: (duration != null && offset >= duration))
        }
        return viewer.offsets[postId] ?: StubState.Offset(0, 0, false)
    }

    private fun offsetDto(o: StubState.Offset) = obj("timestamp" to o.timestamp, "offset" to o.offset, "playback_completed" to o.completed)

    private fun setShowFlag(r: StubRequest, id: String, set: (User) -> MutableSet<String>, on: Boolean): Reply {
        val viewer = need(r)
        val show = podcast(id)
        if (on) set(viewer).add(show.id) else set(viewer).remove(show.id)
        return ok(userDto(show, viewer))
    }

    init {
        val R = router
        // device, counters, followed shows
        R.on("POST", "users/self/notifications_setting/push_token") { r, _ ->
            val viewer = need(r)
            val body = r.jsonBody() ?: throw HttpError(422, "no body")
            s.pushTokens.removeAll { it.str("user_id") == viewer.id && it.str("push_token") == body.str("push_token") }
            s.pushTokens.add(body.deepCopy().apply { addProperty("user_id", viewer.id) })
            ok(null)
        }
        R.on("GET", "users/self/shows/new_episodes_count") { r, _ -> val v = need(r); ok(v.follows.keys.sumOf { s.newEpisodesCount(v, it) }) }
        R.on("POST", "users/self/shows/clear_counters") { r, _ -> need(r).countersClearedAt = System.currentTimeMillis(); ok(null) }
        R.on("GET", "users/self/shows") { r, _ ->
            val v = need(r)
            paged(r, v.follows.entries.sortedByDescending { it.value }.mapNotNull { s.users[it.key] }, allWhenUnpaged = true) { userDto(it, v) }
        }
        // users
        R.on("GET", "highlights/users") { r, _ -> paged(r, featuredPodcasts(r.q("filter[network_id]"))) { userDto(it, r.user) } }
        R.on("GET", "search/users/recent") { r, _ ->
            val v = need(r)
            val network = s.network(r.q("network_id")).id
            paged(r, v.recentSearches.mapNotNull { s.users[it] }.filter { it.networkId == null || it.networkId == network }) { userDto(it, v) }
        }
        R.on("GET", "users/by_username/{username}") { r, p -> ok(userDto(s.users.values.firstOrNull { it.username == p["username"] } ?: throw HttpError(403, "no user ${p["username"]}"), r.user)) }
        R.on("GET", "users/{id}") { r, p ->
            val u = anyUser(p["id"]!!)
            if (r.q("context") == "search") r.user?.recentSearches?.let { it.remove(u.id); it.add(0, u.id); while (it.size > 20) it.removeAt(it.size - 1) }
            ok(userDto(u, r.user))
        }
        R.on("GET", "users/{id}/posts") { r, p ->
            val u = anyUser(p["id"]!!)
            val text = r.q("filter[text]")
            paged(r, s.postsOf(u.id, r.q("filter[with_lives]") != "false").filter { matches(text, it.title, it.description) }) { postDto(it, r.user) }
        }
        R.on("GET", "users/{id}/recommendations") { r, p ->
            val u = podcast(p["id"]!!)
            ok(s.podcasts(u.networkId).filter { it.id != u.id && it.categoryIds.any { c -> c in u.categoryIds } }.map { userDto(it, r.user) })
        }
        R.on("POST", "users/{id}/follow") { r, p ->
            val v = need(r); val u = podcast(p["id"]!!)
            if (!v.follows.containsKey(u.id)) { v.follows[u.id] = System.currentTimeMillis(); if (v.newEpisodeNotifications) v.showNotifications.add(u.id) }
            ok(userDto(u, v))
        }
        R.on("POST", "users/{id}/unfollow") { r, p ->
            val v = need(r); val u = podcast(p["id"]!!)
            v.follows.remove(u.id); v.showNotifications.remove(u.id); v.autoDownloads.remove(u.id)
            ok(userDto(u, v))
        }
        R.on("GET", "users/{username}/posts/{postName}") { r, p ->
            val u = anyUser(p["username"]!!)
            ok(postDto(s.posts.values.firstOrNull { it.userId == u.id && (it.alias == p["postName"] || it.id == p["postName"]) } ?: throw HttpError(403, "no post ${p["postName"]}"), r.user))
        }
        // posts and feeds
        R.on("GET", "feed/actual") { r, _ -> ok(actualPosts(r.user).filter { it.userId in r.user?.autoDownloads.orEmpty() }.map { postDto(it, r.user) }) }  // the shows with auto-download on
        R.on("GET", "feed/liked") { r, _ ->
            val v = need(r); val text = r.q("filter[text]")
            paged(r, v.likes.mapNotNull { s.posts[it] }.reversed().filter { matches(text, it.title, it.description) }) { postDto(it, v) }
        }
        R.on("GET", "highlights/posts") { r, _ -> paged(r, s.networkPosts(r.q("filter[network_id]")).filter { it.featured && !it.isScheduled }) { postDto(it, r.user) } }
        R.on("GET", "explore/on_air_episodes") { r, _ -> paged(r, s.networkPosts(r.q("filter[network_id]")).filter { it.isLive }) { postDto(it, r.user) } }
        R.on("GET", "explore/scheduled_episodes") { r, _ ->
            paged(r, s.networkPosts(r.q("filter[network_id]")).filter { it.isScheduled && (it.scheduledAt ?: 0) > System.currentTimeMillis() }.sortedBy { it.scheduledAt }) { postDto(it, r.user) }
        }
        R.on("GET", "posts/{id}") { r, p -> ok(postDto(post(p["id"]!!), r.user)) }
        R.on("GET", "posts/{id}/playback_offset") { r, p ->
            val v = need(r); val post = post(p["id"]!!)
            ok(offsetDto(mergeOffset(v, post.id, r.q("timestamp")?.toLongOrNull(), r.qInt("offset"), null)))
        }
        R.on("PUT", "posts/{id}/playback_offset") { r, p ->
            val v = need(r); val post = post(p["id"]!!)
            val b = r.jsonBody() ?: throw HttpError(422, "no body")
            ok(offsetDto(mergeOffset(v, post.id, b.long("timestamp"), b.int("offset"), b.bool("playback_completed"))))
        }
        R.on("GET", "posts/{id}/live_episode_meeting_room") { r, p ->
            val v = need(r); val post = post(p["id"]!!)
            if (!post.isLive) throw HttpError(422, "post ${post.id} is not on air")
            val host = s.baseUrl.removePrefix("http://")
            val claims = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(obj("sub" to v.id, "room" to post.id, "iat" to System.currentTimeMillis() / 1000).toString().toByteArray())
            ok(obj("gw" to host, "participant_access_code" to post.id.filter { it.isDigit() }.padStart(6, '0'), "phone_number" to post.phoneNumber,
                "sbc_uri" to "sip:${post.id}@$host", "listener_uri" to "${s.baseUrl}/live/${post.id}/listener", "jwt" to "eyJhbGciOiJub25lIn0.$claims."))
        }
        R.on("PUT", "posts/{id}/reminders") { r, p ->
            val v = need(r); val post = post(p["id"]!!)
            if (!v.reminders.remove(post.id)) v.reminders.add(post.id)
            ok(null)
        }
        R.on("POST", "posts/{id}/like/on") { r, p -> need(r).likes.add(post(p["id"]!!).id); ok(null) }
        R.on("POST", "posts/{id}/like/off") { r, p -> need(r).likes.remove(post(p["id"]!!).id); ok(null) }
        R.on("GET", "posts/{id}/transcript") { _, p ->
            val post = post(p["id"]!!)
            val segments = post.transcript ?: throw HttpError(404, "post ${post.id} has no transcript")
            ok(obj("id" to "tr-${post.id}", "post_id" to post.id, "segments" to segments.map { obj("start" to it.start, "end" to it.end, "text" to it.text) }))
        }
        R.on("GET", "posts/{id}/autoplay") { r, p ->
            ok(autoplay(post(p["id"]!!), r.q("context"), r.user).take(r.qInt("page[size]") ?: 10).map { postDto(it, r.user) })
        }
        // network
        R.on("GET", "networks/{id}/podcasts") { r, p ->
            val text = r.q("filter[text]")
            paged(r, s.podcasts(p["id"]).filter { matches(text, it.username, it.fullName, it.podcast?.str("bio")) }) { userDto(it, r.user) }
        }
        R.on("GET", "networks/{id}/podcasts/all") { r, p -> ok(s.podcasts(p["id"]).map { userDto(it, r.user) }) }
        R.on("GET", "networks/{id}/network_channels") { _, p -> val n = s.network(p["id"]); ok(s.channels.values.filter { it.networkId == n.id }.map(::channelDto)) }
        R.on("GET", "networks/{id}/posts") { r, p ->
            val text = r.q("filter[text]"); val status = r.q("filter[status]")
            paged(r, s.networkPosts(p["id"]).filter { (status == null || it.status == status) && matches(text, it.title, it.description) }) { postDto(it, r.user) }
        }
        R.on("GET", "networks/{id}/radios") { _, p -> val n = s.network(p["id"]); ok(s.radios.values.filter { it.networkId == n.id }.map(::radioDto)) }
        R.on("GET", "networks/{id}/radios/{radioId}") { _, p -> ok(radioDto(s.radios[p["radioId"]] ?: throw HttpError(404, "no radio ${p["radioId"]}"))) }
        // categories
        R.on("GET", "categories") { r, _ ->
            val pods = s.podcasts(r.q("network_id"))
            ok(s.categories.values.filter { c -> pods.any { c.id in it.categoryIds } }.map(::categoryDto))
        }
        R.on("GET", "categories/{id}/users") { r, p ->
            val c = s.categories[p["id"]] ?: s.categories.values.firstOrNull { it.json.str("alias") == p["id"] } ?: throw HttpError(404, "no category ${p["id"]}")
            ok(categoryPodcasts(c.id, r.q("network_id")).map { userDto(it, r.user) })
        }
        R.on("GET", "categories/{id}/recent_episodes") { r, p ->
            val c = s.categories[p["id"]] ?: throw HttpError(404, "no category ${p["id"]}")
            val lives = r.q("filter[with_lives]") != "false"
            val list = categoryPodcasts(c.id, r.q("network_id")).flatMap { s.postsOf(it.id, lives) }.sortedByDescending { it.publishedAt ?: it.startTime ?: 0 }
            paged(r, list) { postDto(it, r.user) }
        }
        // settings
        R.on("GET", "settings/notifications") { r, _ -> ok(obj("new_episode" to need(r).newEpisodeNotifications)) }
        R.on("PATCH", "settings/notifications") { r, _ ->
            val v = need(r)
            val n = r.jsonBody()?.child("notifications") ?: throw HttpError(422, "no notifications block")
            n.bool("new_episode")?.let { v.newEpisodeNotifications = it }
            ok(null)
        }
        R.on("POST", "settings/notifications/users/{id}/on") { r, p -> setShowFlag(r, p["id"]!!, { it.showNotifications }, true) }
        R.on("POST", "settings/notifications/users/{id}/off") { r, p -> setShowFlag(r, p["id"]!!, { it.showNotifications }, false) }
        R.on("POST", "settings/downloads/users/{id}/on") { r, p -> setShowFlag(r, p["id"]!!, { it.autoDownloads }, true) }
        R.on("POST", "settings/downloads/users/{id}/off") { r, p -> setShowFlag(r, p["id"]!!, { it.autoDownloads }, false) }
        // reports
        R.on("POST", "reports") { r, _ ->
            val b = r.jsonBody() ?: throw HttpError(422, "no body")
            val report = b.child("report") ?: b
            if (report.str("email").isNullOrBlank() || report.str("description").isNullOrBlank()) throw HttpError(422, "email and description are required")
            s.reports.add(report.deepCopy().apply { addProperty("user_id", r.user?.id); addProperty("received_at", Json.date(System.currentTimeMillis())) })
            ok(null, "report received")
        }
    }
}
