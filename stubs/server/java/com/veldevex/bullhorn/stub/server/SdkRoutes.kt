// Stand-in for the back end's SDK API, {apiHost}/sdk/v1/ (the app's data.net.api.SdkApi: anonymous and host
// logins that issue auth tokens, app events) and for the app config file {host}/bullhorn_app_config.json
// (data.net.config.ConfigApi, AppConfigDto: packages, api, links).
package com.veldevex.bullhorn.stub.server

import com.veldevex.bullhorn.stub.server.Json.obj

class SdkRoutes(private val s: StubState) {
    private val router = Router()

    fun handle(r: StubRequest, path: String): Reply = synchronized(s) {
        try {
            router.dispatch(r, path) { Reply.json(404, Json.meta(404, it)) }
        } catch (e: HttpError) {
            Reply.json(e.code, Json.meta(e.code, e.message ?: ""))
        }
    }

    /** The client's network; a client id the seed does not name is registered on first use, on the first network. */
    private fun clientNetwork(clientId: String): String = s.clients.getOrPut(clientId) { s.network(null).id }

    private fun account(u: StubState.User, token: String, isNew: Boolean) = obj(
        "id" to u.id, "access_token" to token, "auth_token" to token, "username" to u.username,
        "profile_picture" to s.abs(u.picture), "full_name" to u.fullName, "level" to if (u.anonymous) 0 else 1, "new_user" to isNew, "phone_number" to null)

    init {
        router.on("POST", "clients/{client}/users") { r, p ->
            val network = clientNetwork(p["client"]!!)
            val sdkUserId = r.q("sdk_user_id")
            val existing = sdkUserId?.let { id -> s.users.values.firstOrNull { it.sdkUserId == id } }
            val user = existing ?: s.createListener(sdkUserId, r.q("full_name"), r.q("original_profile_picture_uri"), network)
            if (existing != null) {
                r.q("full_name")?.let { existing.fullName = it }
                r.q("original_profile_picture_uri")?.let { existing.picture = it }
            }
            val body = Json.meta(200, "OK")
            body.add("data", account(user, s.issueToken(user), existing == null))
            Reply.json(200, body)
        }
        router.on("POST", "clients/{client}/app_events") { r, p ->
            clientNetwork(p["client"]!!)
            val b = r.jsonBody() ?: throw HttpError(422, "no body")
            val events = b.getAsJsonArray("events") ?: throw HttpError(422, "no events")
            events.forEach { e ->
                s.appEvents.add(obj("client_id" to p["client"], "user_id" to r.user?.id, "_t" to b.long("_t"), "event" to e))
            }
            Reply.json(200, Json.meta(200, "${events.size()} events recorded"))
        }
    }

    fun appConfig(r: StubRequest): Reply = synchronized(s) {
        val config = s.seed.child("app_config") ?: obj()
        val urlKeys = setOf("changelog_url", "download_url", "download_market_url")
        val packages = config.objs("packages").map { pkg ->
            obj(*pkg.entrySet().map { (k, v) -> k to if (k in urlKeys) s.abs(v.asString) else v }.toTypedArray())
        }
        val links = config.child("links")?.let { l -> obj(*l.entrySet().map { (k, v) -> k to s.abs(v.asString) }.toTypedArray()) }
        Reply.json(200, obj(
            "packages" to packages,
            "api" to listOf("api" to "/v1/", "interactive" to "/interactive/v1/", "sdk" to "/sdk/v1/").map { (id, path) -> obj("id" to id, "url" to r.baseUrl + path) },
            "links" to links))
    }
}
