/*
 * Declares the Retrofit endpoints for the app's main backend: posts, playback position, networks,
 * explore, highlights, users, follows, search and settings. Every call is a suspend function
 * returning a Retrofit Response, so HTTP error codes reach the caller as a Response to check
 * rather than as an exception. Most bodies are wrapped in BaseResponseDto, and list endpoints
 * marked PAGINATED take a page index and page size under the filter[...] query keys. A nullable
 * query argument passed as null is left out of the URL.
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
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportParamsDto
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

@Suppress("unused")
interface Api {
    /**
     * The body is declared as Unit and not wrapped in BaseResponseDto, so only the status of the
     * Response is usable.
     */
    @POST("users/self/notifications_setting/push_token")
    suspend fun sendPushToken(@Body data: SendPushTokenDto): Response<Unit>

    /**
     * The context default of null drops the query, so a plain call is just posts/{id}.
     */
    @GET("posts/{id}")
    suspend fun getPost(@Path("id") postId: String, @Query("context") context: String? = null): Response<BaseResponseDto<PostDto>>

    /**
     * Reads the stored position through query values, while sendPostPlaybackOffset below writes to
     * the same path with PUT and sends the position as a JSON body.
     */
    @GET("posts/{id}/playback_offset")
    suspend fun getPostPlaybackOffset(
        @Path("id") postId: String,
        @Query("timestamp") timestamp: Long,
        @Query("offset") offset: Int
    ): Response<BaseResponseDto<PlaybackOffsetDto>>

    @PUT("posts/{id}/playback_offset")
    suspend fun sendPostPlaybackOffset(
        @Path("id") postId: String,
        @Body playbackOffset: PlaybackOffsetDto
    ): Response<BaseResponseDto<PlaybackOffsetDto>>

    @GET("posts/{id}/live_episode_meeting_room")
    suspend fun getPostMeetingRoom(@Path("id") postId: String): Response<BaseResponseDto<PostMeetingRoomDto>>

    /**
     * Carries no body, so the request consists of the post id and the PUT method.
     */
    @PUT("posts/{id}/reminders")
    suspend fun togglePostRemind(@Path("id") postId: String): Response<BaseResponseDto<Unit>>

    /**
     * Liking and unliking are two separate POST paths, so the caller picks the endpoint from the
     * state it wants.
     */
    @POST("posts/{id}/like/on")
    suspend fun postLikeOn(@Path("id") postId: String): Response<BaseResponseDto<Unit>>

    @POST("posts/{id}/like/off")
    suspend fun postLikeOff(@Path("id") postId: String): Response<BaseResponseDto<Unit>>

    /**
     * Looks a post up by its owner's username and the post's name instead of by id.
     */
    @GET("users/{username}/posts/{postName}")
    suspend fun getPostByName(
        @Path("username") username: String,
        @Path("postName") postName: String
    ): Response<BaseResponseDto<PostDto>>

    //PAGINATED
    @GET("feed/liked")
    suspend fun getFavoritePosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?
    ): Response<BaseResponseDto<List<PostDto>>>

    /**
     * Takes no paging arguments and returns the whole list in one response.
     */
    @GET("feed/actual")
    suspend fun getActualPosts(): Response<BaseResponseDto<List<PostDto>>>

    @GET("posts/{id}/transcript")
    suspend fun getPostTranscript(@Path("id") postId: String): Response<BaseResponseDto<PostTranscriptDto>>

    /**
     * A null limit omits the query, leaving the list size to the server.
     */
    @GET("posts/{id}/autoplay")
    suspend fun getPostAutoplayList(
        @Path("id") postId: String,
        @Query("limit") limit: Int?
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("networks/{id}")
    suspend fun getNetwork(@Path("id") networkId: String): Response<BaseResponseDto<PostDto>>

    /**
     * A null query leaves out filter[text], so the page is returned without text filtering.
     */
    @GET("networks/{id}/podcasts")
    suspend fun getNetworkUsers(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?
    ): Response<BaseResponseDto<List<UserDto>>>

    //NON-PAGINATED
    @GET("networks/{id}/podcasts/all?include=categories")
    suspend fun getNetworkAllUsers(@Path("id") networkId: String): Response<BaseResponseDto<List<UserDto>>>

    /**
     * Not paginated: the whole channel list for the network comes back at once.
     */
    @GET("networks/{id}/network_channels")
    suspend fun getNetworkChannels(@Path("id") networkId: String): Response<BaseResponseDto<List<UserNetworkChannelDto>>>

    //PAGINATED
    @GET("networks/{id}/posts")
    suspend fun getNetworkPosts(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?,
        @Query("filter[status]") status: String?,
        @Query("include") include: String = "bulletin"
    ): Response<BaseResponseDto<List<PostDto>>>

    //NON-PAGINATED
    @GET("networks/{id}/radios")
    suspend fun getNetworkRadios(@Path("id") networkId: String): Response<BaseResponseDto<List<RadioDto>>>

    /**
     * Both ids are path segments, so a radio is addressed inside its network.
     */
    @GET("networks/{id}/radios/{radioId}")
    suspend fun getNetworkRadio(
        @Path("id") networkId: String,
        @Path("radioId") radioId: String
    ): Response<BaseResponseDto<RadioDto>>

    //PAGINATED
    @GET("explore/on_air_episodes")
    suspend fun getExploreLiveNowPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    //PAGINATED
    @GET("explore/scheduled_episodes")
    suspend fun getExploreScheduledPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    //PAGINATED
    @GET("highlights/users")
    suspend fun getFeaturedUsers(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String,
    ): Response<BaseResponseDto<List<UserDto>>>

    //PAGINATED
    @GET("highlights/posts")
    suspend fun getFeaturedPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[network_id]") networkId: String,
    ): Response<BaseResponseDto<List<PostDto>>>

    /**
     * Resolves a user from a username, while getUserProfile below takes a user id.
     */
    @GET("users/by_username/{username}")
    suspend fun getUserByUsername(@Path("username") username: String): Response<BaseResponseDto<UserDto>>

    /**
     * As in getPost, a null context is left out of the query.
     */
    @GET("users/{id}")
    suspend fun getUserProfile(
        @Path("id") userId: String,
        @Query("context") context: String? = null
    ): Response<BaseResponseDto<UserDto>>

    /**
     * withLives defaults to true, so unless the caller passes false, filter[with_lives]=true is
     * always sent.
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
     * Recommendations are requested for a given user id, not for the signed-in user.
     */
    @GET("users/{id}/recommendations")
    suspend fun getRecommendedUsers(@Path("id") userId: String): Response<BaseResponseDto<List<UserDto>>>

    /**
     * Follow and unfollow are separate POST paths, and each responds with a UserDto.
     */
    @POST("users/{id}/follow")
    suspend fun followUser(@Path("id") userId: String): Response<BaseResponseDto<UserDto>>

    @POST("users/{id}/unfollow")
    suspend fun unfollowUser(@Path("id") userId: String): Response<BaseResponseDto<UserDto>>

    //PAGINATED
    @GET("users/self/shows?format=extended")
    suspend fun getFollowedUsers(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int
    ): Response<BaseResponseDto<List<UserDto>>>

    //NON-PAGINATED
    @GET("users/self/shows?format=extended")
    suspend fun getAllFollowedUsers(): Response<BaseResponseDto<List<UserDto>>>

    /**
     * Returns a bare Int inside BaseResponseDto; clearCounters below POSTs to a neighbouring path
     * with no body.
     */
    @GET("users/self/shows/new_episodes_count")
    suspend fun getNewEpisodesCount(): Response<BaseResponseDto<Int>>

    @POST("users/self/shows/clear_counters")
    suspend fun clearCounters(): Response<BaseResponseDto<Unit>>

    /**
     * Here the network id goes under the plain network_id key, not filter[network_id] as in the
     * explore and highlights calls.
     */
    @GET("search/users/recent")
    suspend fun getRecentSearchUsers(
        @Query("network_id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int
    ): Response<BaseResponseDto<List<UserDto>>>

    /**
     * Reads the notification settings with GET, and the PATCH below sends
     * SettingsNotificationsParamsDto back to the same path.
     */
    @GET("settings/notifications")
    suspend fun getNotificationsSettings(): Response<BaseResponseDto<SettingsNotificationsDto>>

    @PATCH("settings/notifications")
    suspend fun setNotificationsSettings(@Body data: SettingsNotificationsParamsDto):
            Response<BaseResponseDto<Unit>>

    /**
     * Per-user notification and auto-download switches each use separate on and off paths and
     * respond with a UserDto.
     */
    @POST("settings/notifications/users/{id}/on")
    suspend fun userNotificationsOn(@Path("id") userId: String): Response<BaseResponseDto<UserDto>>

    @POST("settings/notifications/users/{id}/off")
    suspend fun userNotificationsOff(@Path("id") userId: String): Response<BaseResponseDto<UserDto>>

    @POST("settings/downloads/users/{id}/on")
    suspend fun userAutoDownloadOn(@Path("id") userId: String): Response<BaseResponseDto<UserDto>>

    @POST("settings/downloads/users/{id}/off")
    suspend fun userAutoDownloadOff(@Path("id") userId: String): Response<BaseResponseDto<UserDto>>

    /**
     * Posts a SettingsReportParamsDto as the JSON body and returns an empty wrapped response.
     */
    @POST("reports")
    suspend fun sendReport(@Body data: SettingsReportParamsDto): Response<BaseResponseDto<Unit>>
}
