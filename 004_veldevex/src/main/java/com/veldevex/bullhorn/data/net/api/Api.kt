/*
 * Declares the Retrofit endpoints the data layer calls, each a suspend function whose relative
 * path is resolved against the client's base URL. Every method returns a Retrofit Response, so a
 * non-2xx status comes back as a value the caller must inspect rather than as an exception, while
 * transport failures still throw. Most bodies are wrapped in BaseResponseDto. Paged lists share
 * the filter[page] and filter[per_page] query pair, and several feed calls scope results by a
 * network id sent as filter[network_id].
 */
package com.veldevex.bullhorn.data.net.api

import com.veldevex.bullhorn.data.net.app.model.SendPushTokenDto
import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.post.model.PostTranscriptDto
import com.veldevex.bullhorn.data.net.radio.model.RadioDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsParamsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserNetworkChannelDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Describes API hosted by server.
 */
interface Api {

    /**
     * Unlike the other calls, the response type is a bare Unit rather than a BaseResponseDto, so
     * only the status and headers of the Response are useful to the caller.
     */
    @POST("users/self/notifications_setting/push_token")
    suspend fun sendPushToken(
        @Body data: SendPushTokenDto
    ): Response<Unit>

    @GET("posts/{id}")
    suspend fun getPost(
        @Path("id") postId: String,
        @Query("context") context: String? = null
    ): Response<BaseResponseDto<PostDto>>

    /**
     * Both values travel as query parameters of a GET. For example, timestamp=1000 and offset=30
     * produce posts/{id}/playback_offset?timestamp=1000&offset=30.
     */
    @GET("posts/{id}/playback_offset")
    suspend fun getPostPlaybackOffset(
        @Path("id") postId: String,
        @Query("timestamp") timestamp: Long,
        @Query("offset") offset: Int
    ): Response<BaseResponseDto<PlaybackOffsetDto>>

    /**
     * The same playback_offset path takes a PUT whose JSON body is serialized from
     * PlaybackOffsetDto, and the response is typed as that DTO inside BaseResponseDto.
     */
    @PUT("posts/{id}/playback_offset")
    suspend fun sendPostPlaybackOffset(
        @Path("id") postId: String,
        @Body playbackOffset: PlaybackOffsetDto
    ): Response<BaseResponseDto<PlaybackOffsetDto>>

    @GET("posts/{id}/live_episode_meeting_room")
    suspend fun getPostMeetingRoom(
        @Path("id") postId: String
    ): Response<BaseResponseDto<PostMeetingRoomDto>>

    /**
     * Sends a PUT with no body, so the request carries only the post id in its path.
     */
    @PUT("posts/{id}/reminders")
    suspend fun togglePostRemind(@Path("id") postId: String): Response<BaseResponseDto<Unit>>

    /**
     * Liking and unliking use separate POST paths ending in on and off, rather than one call with
     * a state flag.
     */
    @POST("posts/{id}/like/on")
    suspend fun postLikeOn(@Path("id") postId: String): Response<BaseResponseDto<Unit>>

    @POST("posts/{id}/like/off")
    suspend fun postLikeOff(@Path("id") postId: String): Response<BaseResponseDto<Unit>>

    /**
     * Both names fill path segments, and Retrofit URL-encodes them by default, so a slash or space
     * inside a name does not add segments.
     */
    @GET("users/{username}/posts/{postName}")
    suspend fun getPostByName(
        @Path("username") username: String,
        @Path("postName") postName: String
    ): Response<BaseResponseDto<PostDto>>

    /**
     * A null query drops filter[text] from the URL; non-null text is sent as given.
     */
    @GET("feed/liked")
    suspend fun getFavoritePosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("feed/actual")
    suspend fun getActualPosts(): Response<BaseResponseDto<List<PostDto>>>

    @GET("posts/{id}/transcript")
    suspend fun getPostTranscript(
        @Path("id") postId: String
    ): Response<BaseResponseDto<PostTranscriptDto>>

    /**
     * limit is sent as page[size], a different key from the filter[per_page] used by the paged
     * calls. Passing null for limit or context omits that parameter.
     */
    @GET("posts/{id}/autoplay")
    suspend fun getPostAutoplayList(
        @Path("id") postId: String,
        @Query("page[size]") limit: Int?,
        @Query("context") context: String?
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("networks/{id}")
    suspend fun getNetwork(
        @Path("id") networkId: String
    ): Response<BaseResponseDto<PostDto>>

    @GET("networks/{id}/podcasts")
    suspend fun getNetworkUsers(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?
    ): Response<BaseResponseDto<List<UserDto>>>

    /**
     * The include=categories query is fixed inside the path string, so every call asks for it and
     * no paging filters are sent.
     */
    @GET("networks/{id}/podcasts/all?include=categories")
    suspend fun getNetworkAllUsers(
        @Path("id") networkId: String
    ): Response<BaseResponseDto<List<UserDto>>>

    @GET("networks/{id}/network_channels")
    suspend fun getNetworkChannels(
        @Path("id") networkId: String
    ): Response<BaseResponseDto<List<UserNetworkChannelDto>>>

    /**
     * include defaults to "bulletin", so callers that omit it still send that query, and passing
     * another value replaces it. A null query or status is dropped from the URL.
     */
    @GET("networks/{id}/posts")
    suspend fun getNetworkPosts(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?,
        @Query("filter[status]") status: String?,
        @Query("include") include: String = "bulletin"
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("networks/{id}/radios")
    suspend fun getNetworkRadios(
        @Path("id") networkId: String
    ): Response<BaseResponseDto<List<RadioDto>>>

    @GET("networks/{id}/radios/{radioId}")
    suspend fun getNetworkRadio(
        @Path("id") networkId: String,
        @Path("radioId") radioId: String
    ): Response<BaseResponseDto<RadioDto>>

    /**
     * networkId is non-null, so filter[network_id] is always present. The same three-parameter
     * shape repeats for scheduled episodes and for featured users and posts.
     */
    @GET("explore/on_air_episodes")
    suspend fun getExploreLiveNowPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("explore/scheduled_episodes")
    suspend fun getExploreScheduledPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("highlights/users")
    suspend fun getFeaturedUsers(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<UserDto>>>

    @GET("highlights/posts")
    suspend fun getFeaturedPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("users/by_username/{username}")
    suspend fun getUserByUsername(
        @Path("username") username: String
    ): Response<BaseResponseDto<UserDto>>

    /**
     * As in getPost, a null context is omitted from the request.
     */
    @GET("users/{id}")
    suspend fun getUserProfile(
        @Path("id") userId: String,
        @Query("context") context: String? = null
    ): Response<BaseResponseDto<UserDto>>

    /**
     * withLives defaults to true and is sent as filter[with_lives]=true unless a caller passes
     * false.
     */
    @GET("users/{id}/posts")
    suspend fun getUserPosts(
        @Path("id") userId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?,
        @Query("filter[with_lives]") withLives: Boolean = true
    ): Response<BaseResponseDto<List<PostDto>>>

    /**
     * The network id uses the bare network_id key rather than the filter[...] form used by the
     * explore calls, while paging still uses filter keys.
     */
    @GET("categories/{id}/recent_episodes")
    suspend fun getCategoryPosts(
        @Path("id") categoryId: String,
        @Query("network_id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[with_lives]") withLives: Boolean = true
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("users/{id}/recommendations")
    suspend fun getRecommendedUsers(
        @Path("id") userId: String
    ): Response<BaseResponseDto<List<UserDto>>>

    @POST("users/{id}/follow")
    suspend fun followUser(
        @Path("id") userId: String
    ): Response<BaseResponseDto<UserDto>>

    @POST("users/{id}/unfollow")
    suspend fun unfollowUser(
        @Path("id") userId: String
    ): Response<BaseResponseDto<UserDto>>

    /**
     * format=extended sits in the path string, and Retrofit appends the two filters after it. For
     * example, page 2 of size 20 gives
     * users/self/shows?format=extended&filter[page]=2&filter[per_page]=20.
     */
    @GET("users/self/shows?format=extended")
    suspend fun getFollowedUsers(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int
    ): Response<BaseResponseDto<List<UserDto>>>

    /**
     * Uses the same path and format as getFollowedUsers but sends no paging parameters.
     */
    @GET("users/self/shows?format=extended")
    suspend fun getAllFollowedUsers(): Response<BaseResponseDto<List<UserDto>>>

    /**
     * The wrapped payload is a plain Int count rather than a DTO.
     */
    @GET("users/self/shows/new_episodes_count")
    suspend fun getNewEpisodesCount():
            Response<BaseResponseDto<Int>>

    @POST("users/self/shows/clear_counters")
    suspend fun clearCounters(): Response<BaseResponseDto<Unit>>

    /**
     * As in getCategoryPosts, the network id is sent under the bare network_id key.
     */
    @GET("search/users/recent")
    suspend fun getRecentSearchUsers(
        @Query("network_id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int
    ): Response<BaseResponseDto<List<UserDto>>>

    @GET("settings/notifications")
    suspend fun getNotificationsSettings(): Response<BaseResponseDto<SettingsNotificationsDto>>

    /**
     * The PATCH body is the JSON form of SettingsNotificationsParamsDto, a different type from the
     * SettingsNotificationsDto returned by the GET above.
     */
    @PATCH("settings/notifications")
    suspend fun setNotificationsSettings(
        @Body data: SettingsNotificationsParamsDto
    ): Response<BaseResponseDto<Unit>>

    /**
     * This and the three per-user toggles below each use separate on and off paths, and each
     * responds with a UserDto inside BaseResponseDto.
     */
    @POST("settings/notifications/users/{id}/on")
    suspend fun userNotificationsOn(
        @Path("id") userId: String
    ): Response<BaseResponseDto<UserDto>>

    @POST("settings/notifications/users/{id}/off")
    suspend fun userNotificationsOff(
        @Path("id") userId: String
    ): Response<BaseResponseDto<UserDto>>

    @POST("settings/downloads/users/{id}/on")
    suspend fun userAutoDownloadOn(
        @Path("id") userId: String
    ): Response<BaseResponseDto<UserDto>>

    @POST("settings/downloads/users/{id}/off")
    suspend fun userAutoDownloadOff(
        @Path("id") userId: String
    ): Response<BaseResponseDto<UserDto>>

    /**
     * Posts the report as a JSON body, and the response carries no payload beyond the
     * BaseResponseDto wrapper.
     */
    @POST("reports")
    suspend fun sendReport(
        @Body data: SettingsReportDto
    ): Response<BaseResponseDto<Unit>>
}
