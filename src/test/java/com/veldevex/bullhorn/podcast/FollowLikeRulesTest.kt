package com.veldevex.bullhorn.podcast

import com.google.gson.JsonObject
import com.veldevex.bullhorn.data.database.app.post.PostDbDataSource
import com.veldevex.bullhorn.data.database.app.user.UserDbDataSource
import com.veldevex.bullhorn.data.net.Network
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.response.ResponseError
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.repository.post.PostRepositoryImpl
import com.veldevex.bullhorn.data.repository.user.UserRepositoryImpl
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.ApiRoutes
import com.veldevex.bullhorn.stub.server.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation

/**
 * The rules under follow, per-show notifications, like and remind (UserRepositoryImpl,
 * PostRepositoryImpl and their DTO mappers): each toggle sends the request for the state it leaves,
 * shows the new state at once, takes the server's answer, and on a failure puts the old state back
 * and reports Forbidden as "not found", anything else as an Internet error. The network side is a
 * recording fake that answers with DTOs shaped as the stand-in server writes them.
 */
@RunWith(RobolectricTestRunner::class)
class FollowLikeRulesTest {
    private lateinit var server: StubServer
    private val calls = mutableListOf<String>()
    private val answers = HashMap<String, () -> Any?>()

    /** A fake of [T]: records each call; answers from [answers] (by method name) or with nothing. */
    private inline fun <reified T : Any> fake(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
        when (m.name) {
            "toString", "hashCode", "equals" -> if (m.name == "equals") false else 0
            else -> {
                calls += "${m.name}(${args.orEmpty().filter { it !is Continuation<*> }.joinToString()})"
                answers[m.name]?.invoke() ?: if (m.returnType == java.util.List::class.java) emptyList<Any>() else null
            }
        }
    } as T

    private val api by lazy { ApiRoutes(server.state) }
    private val gson = Network.createGson()
    private fun userDto(json: JsonObject.() -> Unit = {}) =
        gson.fromJson(api.userDto(server.state.users["u-bytes"]!!, null).apply(json), UserDto::class.java)
    private fun postDto() = gson.fromJson(api.postDto(server.state.posts["p-201"]!!, null), PostDto::class.java)
    private fun forbidden(): Nothing = throw ResponseError.ServerError(403, "Forbidden")
    private fun failing(): Nothing = throw ResponseError.ServerError(500, "stand-in failure")

    private lateinit var users: UserRepositoryImpl

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
        Device.startHost()   // the SDK's application object (image cache, tracker) that the repositories use
        users = UserRepositoryImpl(ServiceLocator.application, fake<UserDbDataSource>(), fake<UserNetDataSource>(), fake<SettingsNetDataSource>(),
            Dispatchers.Unconfined, Dispatchers.Unconfined)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun followAndNotificationsToggles() = runBlocking {
        assertTrue("an unknown show fails without a request", users.toggleUserFollow("u-bytes").isFailure)
        assertEquals(listOf<String>(), calls)

        answers["loadUserProfile"] = { userDto() }
        users.loadUserProfile("u-bytes", PageOpenContext.Default).getOrThrow()
        assertFalse(users.getUser("u-bytes")!!.isFollowed)

        answers["followUser"] = { forbidden() }
        assertEquals(DataError.UserNotFound, users.toggleUserFollow("u-bytes").exceptionOrNull())
        assertFalse("a failed follow is undone", users.getUser("u-bytes")!!.isFollowed)

        answers["followUser"] = { userDto { addProperty("outgoing_status", "follows"); addProperty("receive_notifications", true) } }
        val followed = users.toggleUserFollow("u-bytes").getOrThrow()
        assertTrue(followed.isFollowed && followed.notificationsEnabled)
        assertEquals(followed, users.getUser("u-bytes"))

        // notifications on: the toggle turns them off; a failure leaves them on
        answers["disableUserNotifications"] = { failing() }
        assertEquals(DataError.InternetError, users.toggleUserNotifications("u-bytes").exceptionOrNull())
        assertTrue(users.getUser("u-bytes")!!.notificationsEnabled)

        answers["unfollowUser"] = { userDto() }
        assertFalse(users.toggleUserFollow("u-bytes").getOrThrow().isFollowed)
        assertEquals(listOf("followUser(u-bytes)", "followUser(u-bytes)", "disableUserNotifications(u-bytes)", "unfollowUser(u-bytes)"),
            calls.filter { it.contains("ollowUser") || it.contains("Notifications") })
    }

    @Test
    fun likeAndRemindToggles() = runBlocking {
        val posts = PostRepositoryImpl(fake<PostDbDataSource>(), fake<PostNetDataSource>(), users, Dispatchers.Unconfined, Dispatchers.Unconfined)
        assertTrue("an unknown episode fails without a request", posts.togglePostLike("p-201").isFailure)

        answers["loadPost"] = { postDto() }
        posts.loadPostProfile("p-201", PageOpenContext.Default).getOrThrow()
        assertEquals("Byte Size", posts.getPost("p-201")!!.user.fullName)
        assertFalse(posts.getLPost("p-201")!!.liked)

        // not liked: Like sends "like on"
        posts.togglePostLike("p-201").getOrThrow()
        assertTrue(posts.getLPost("p-201")!!.liked)
        // liked: Like sends "like off"; Forbidden means the episode is gone, and the like stays
        answers["postLikeOff"] = { forbidden() }
        assertEquals(DataError.PostNotFound, posts.togglePostLike("p-201").exceptionOrNull())
        assertTrue(posts.getLPost("p-201")!!.liked)

        answers["toggleRemind"] = { failing() }
        assertEquals(DataError.InternetError, posts.togglePostRemind("p-201").exceptionOrNull())
        assertFalse(posts.getLPost("p-201")!!.isReminded)
        answers.remove("toggleRemind")
        posts.togglePostRemind("p-201").getOrThrow()
        assertTrue(posts.getLPost("p-201")!!.isReminded)

        assertEquals(listOf("loadPost(p-201, null)", "postLikeOn(p-201)", "postLikeOff(p-201)", "toggleRemind(p-201)", "toggleRemind(p-201)"),
            calls.filter { it.startsWith("loadPost") || it.startsWith("postLike") || it.startsWith("toggleRemind") })
    }
}
