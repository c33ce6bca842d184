/*
 * Retrofit declaration of the app's HTTP endpoints as suspend functions, grouped by device, shows,
 * users, posts, network, categories, settings and reports. Every call returns a Retrofit Response,
 * so HTTP error codes arrive as values and callers must check isSuccessful before reading the
 * BaseResponseDto body; only sendPushToken skips that wrapper. Paged lists take a page index and
 * page size as filter[page] and filter[per_page], and nullable query arguments left null are
 * dropped from the URL by Retrofit. Paths are relative and resolve against the base URL of the
 * Retrofit instance that creates this interface.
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
import com.veldevex.bullhorn.data.net.user.model.UserCategoryDto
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
 * Retrofit builds the implementation at runtime from these annotations, so a renamed path or query
 * key changes the request sent, not just the code.
 */
interface Api {

    // device

    @POST("users/self/notifications_setting/push_token")
    suspend fun sendPushToken(@Body data: SendPushTokenDto): Response<Unit>

    // shows

    @GET("users/self/shows/new_episodes_count")
    suspend fun getNewEpisodesCount() : Response<BaseResponseDto<Int>>

    /**
     * Takes no arguments and returns an empty payload, so success can only be read from the
     * response status.
     */
    @POST("users/self/shows/clear_counters")
    suspend fun clearCounters() : Response<BaseResponseDto<Unit>>

    // users

    @GET("highlights/users")
    suspend fun getFeaturedUsers(@Query("filter[network_id]") networkId: String,
                                 @Query("filter[page]") pageIndex: Int,
                                 @Query("filter[per_page]") pageSize: Int) :
            Response<BaseResponseDto<List<UserDto>>>

    /**
     * format=extended is fixed in the path, and both paging arguments default to null, so a call
     * without them sends no page filters at all.
     */
    @GET("users/self/shows?format=extended")
    suspend fun getFollowedUsers(@Query("filter[page]") pageIndex: Int? = null,
                                 @Query("filter[per_page]") pageSize: Int? = null) :
            Response<BaseResponseDto<List<UserDto>>>

    /**
     * Unlike the highlights endpoints, the network id here goes under a plain network_id key
     * rather than filter[network_id].
     */
    @GET("search/users/recent")
    suspend fun getRecentSearchUsers(@Query("network_id") networkId: String,
                                     @Query("filter[page]") pageIndex: Int,
                                     @Query("filter[per_page]") pageSize: Int) :
            Response<BaseResponseDto<List<UserDto>>>



    // posts

    @GET("feed/actual")
    suspend fun getActualPosts() : Response<BaseResponseDto<List<PostDto>>>

    /**
     * Retrofit appends query parameters in declaration order, so this URL carries page and size
     * before filter[network_id], the reverse of getFeaturedUsers; the server sees the same keys
     * either way.
     */
    @GET("highlights/posts")
    suspend fun getFeaturedPosts(@Query("filter[page]") pageIndex: Int,
                                 @Query("filter[per_page]") pageSize: Int,
                                 @Query("filter[network_id]") networkId: String) :
            Response<BaseResponseDto<List<PostDto>>>

    /**
     * A null query omits filter[text], so the full liked list comes back paged instead of a text
     * search.
     */
    @GET("feed/liked")
    suspend fun getFavoritePosts(@Query("filter[page]") pageIndex: Int,
                                 @Query("filter[per_page]") pageSize: Int,
                                 @Query("filter[text]") query: String? ) :
            Response<BaseResponseDto<List<PostDto>>>

    /**
     * Same paging and network filter as getScheduledPosts; only the path differs between live and
     * scheduled episodes.
     */
    @GET("explore/on_air_episodes")
    suspend fun getLiveNowPosts(@Query("filter[page]") pageIndex: Int,
                                @Query("filter[per_page]") pageSize: Int,
                                @Query("filter[network_id]") networkId: String) :
            Response<BaseResponseDto<List<PostDto>>>

    @GET("explore/scheduled_episodes")
    suspend fun getScheduledPosts(@Query("filter[page]") pageIndex: Int,
                                  @Query("filter[per_page]") pageSize: Int,
                                  @Query("filter[network_id]") networkId: String) :
            Response<BaseResponseDto<List<PostDto>>>



    // network

    @GET("networks/{id}/podcasts")
    suspend fun getNetworkUsers(@Path("id") networkId: String,
                                @Query("filter[page]") pageIndex: Int,
                                @Query("filter[per_page]") pageSize: Int,
                                @Query("filter[text]") query: String? ) :
            Response<BaseResponseDto<List<UserDto>>>

    /**
     * Takes no paging arguments and fixes include=categories in the path, so each returned user
     * carries its categories in one unpaged response.
     */
    @GET("networks/{id}/podcasts/all?include=categories")
    suspend fun getNetworkAllUsers(@Path("id") networkId: String) :
            Response<BaseResponseDto<List<UserDto>>>

    @GET("networks/{id}/network_channels")
    suspend fun getNetworkChannels(@Path("id") networkId: String) :
            Response<BaseResponseDto<List<UserNetworkChannelDto>>>

    /**
     * include defaults to "bulletin", and Kotlin callers that omit it still send it; a null text
     * or status drops that filter, so passing both null lists every post page by page.
     */
    @GET("networks/{id}/posts")
    suspend fun getNetworkPosts(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[per_page]") pageSize: Int,
        @Query("filter[text]") query: String?,
        @Query("filter[status]") status: String?,
        @Query("include") include: String = "bulletin"
    ) : Response<BaseResponseDto<List<PostDto>>>

    @GET("networks/{id}/radios")
    suspend fun getNetworkRadios(@Path("id") networkId: String) :
            Response<BaseResponseDto<List<RadioDto>>>

    /**
     * Both ids are path segments, so Retrofit URL-encodes them and a slash inside either id cannot
     * add an extra path level.
     */
    @GET("networks/{id}/radios/{radioId}")
    suspend fun getNetworkRadio(@Path("id") networkId: String,
                                @Path("radioId") radioId: String) :
            Response<BaseResponseDto<RadioDto>>



    // users

    @GET("users/by_username/{username}")
    suspend fun getUserByUsername(@Path("username") username: String) :
            Response<BaseResponseDto<UserDto>>

    /**
     * context defaults to null, which leaves the query out entirely; getPost uses the same
     * pattern.
     */
    @GET("users/{id}")
    suspend fun getUserProfile(@Path("id") userId: String,
                               @Query("context") context: String? = null) :
            Response<BaseResponseDto<UserDto>>

    /**
     * withLives defaults to true, so unless a caller passes false the filter[with_lives]=true
     * query is always sent.
     */
    @GET("users/{id}/posts")
    suspend fun getUserPosts(@Path("id") userId: String,
                             @Query("filter[page]") pageIndex: Int,
                             @Query("filter[per_page]") pageSize: Int,
                             @Query("filter[text]") query: String?,
                             @Query("filter[with_lives]") withLives: Boolean = true) :
            Response<BaseResponseDto<List<PostDto>>>

    @GET("users/{id}/recommendations")
    suspend fun getRecommendedUsers(@Path("id") userId: String) :
            Response<BaseResponseDto<List<UserDto>>>

    /**
     * Returns the updated user, so the caller can refresh follow state from the body instead of
     * toggling it locally.
     */
    @POST("users/{id}/follow")
    suspend fun followUser(@Path("id") userId: String) :
            Response<BaseResponseDto<UserDto>>

    @POST("users/{id}/unfollow")
    suspend fun unfollowUser(@Path("id") userId: String) :
            Response<BaseResponseDto<UserDto>>



    // posts

    @GET("posts/{id}")
    suspend fun getPost(@Path("id") postId: String,
                        @Query("context") context: String? = null) :
            Response<BaseResponseDto<PostDto>>

    /**
     * The GET sends the timestamp and offset as query values and reads a PlaybackOffsetDto back,
     * while sendPostPlaybackOffset sends the same type as a JSON body via PUT.
     */
    @GET("posts/{id}/playback_offset")
    suspend fun getPostPlaybackOffset(@Path("id") postId: String,
                                      @Query("timestamp") timestamp: Long,
                                      @Query("offset") offset: Int): Response<BaseResponseDto<PlaybackOffsetDto>>

    @PUT("posts/{id}/playback_offset")
    suspend fun sendPostPlaybackOffset(@Path("id") postId: String,
                                       @Body playbackOffset: PlaybackOffsetDto): Response<BaseResponseDto<PlaybackOffsetDto>>

    /**
     * Returns the meeting room details for a live episode post, keyed only by the post id.
     */
    @GET("posts/{id}/live_episode_meeting_room")
    suspend fun getPostMeetingRoom(@Path("id") postId: String): Response<BaseResponseDto<PostMeetingRoomDto>>

    /**
     * Takes no body or flag, so the request carries no on or off state of its own and the
     * resulting state is only known from the server.
     */
    @PUT("posts/{id}/reminders")
    suspend fun togglePostRemind(@Path("id") postId: String) :
            Response<BaseResponseDto<Unit>>

    /**
     * Liking and unliking are separate endpoints, so the caller picks postLikeOn or postLikeOff
     * from its current state; both return an empty payload.
     */
    @POST("posts/{id}/like/on")
    suspend fun postLikeOn(@Path("id") postId: String) :
            Response<BaseResponseDto<Unit>>

    @POST("posts/{id}/like/off")
    suspend fun postLikeOff(@Path("id") postId: String) :
            Response<BaseResponseDto<Unit>>

    /**
     * Looks a post up by the owner's username and the post name rather than by id; both segments
     * are URL-encoded by Retrofit.
     */
    @GET("users/{username}/posts/{postName}")
    suspend fun getPostByName(
        @Path("username") username: String,
        @Path("postName") postName: String): Response<BaseResponseDto<PostDto>>

    // post transcript
    @GET("posts/{id}/transcript")
    suspend fun getPostTranscript(
        @Path("id") postId: String): Response<BaseResponseDto<PostTranscriptDto>>

    // autoplay
    @GET("posts/{id}/autoplay")
    suspend fun getPostAutoplayList(
        @Path("id") postId: String,
        @Query("page[size]") limit: Int?,
        @Query("context") context: String?
    ): Response<BaseResponseDto<List<PostDto>>>

    // categories

    @GET("categories")
    suspend fun getUserCategories(@Query("network_id") networkId: String) :
            Response<BaseResponseDto<List<UserCategoryDto>>>

    /**
     * Lists users in one category for a network, unpaged, with network_id as a plain key.
     */
    @GET("categories/{id}/users")
    suspend fun getCategoryUsers(@Path("id") categoryId: String,
                                 @Query("network_id") networkId: String) :
            Response<BaseResponseDto<List<UserDto>>>

    /**
     * Paged like the other post lists, and withLives defaults to true as in getUserPosts.
     */
    @GET("categories/{id}/recent_episodes")
    suspend fun getCategoryPosts(@Path("id") categoryId: String,
                                 @Query("network_id") networkId: String,
                                 @Query("filter[page]") pageIndex: Int,
                                 @Query("filter[per_page]") pageSize: Int,
                                 @Query("filter[with_lives]") withLives: Boolean = true) :
            Response<BaseResponseDto<List<PostDto>>>

    // settings

    @GET("settings/notifications")
    suspend fun getNotificationsSettings() : Response<BaseResponseDto<SettingsNotificationsDto>>

    /**
     * PATCH sends the params object as the JSON body, and success comes back as an empty payload.
     */
    @PATCH("settings/notifications")
    suspend fun setNotificationsSettings(@Body data: SettingsNotificationsParamsDto) :
            Response<BaseResponseDto<Unit>>

    /**
     * Per-user notification switches come as on and off pairs, each returning the updated user so
     * its flags can be read back.
     */
    @POST("settings/notifications/users/{id}/on")
    suspend fun userNotificationsOn(@Path("id") userId: String) :
            Response<BaseResponseDto<UserDto>>

    @POST("settings/notifications/users/{id}/off")
    suspend fun userNotificationsOff(@Path("id") userId: String) :
            Response<BaseResponseDto<UserDto>>

    /**
     * Auto-download switches follow the same on and off pattern as the notification pair above and
     * also return the updated user.
     */
    @POST("settings/downloads/users/{id}/on")
    suspend fun userAutoDownloadOn(@Path("id") userId: String) :
            Response<BaseResponseDto<UserDto>>

    @POST("settings/downloads/users/{id}/off")
    suspend fun userAutoDownloadOff(@Path("id") userId: String) :
            Response<BaseResponseDto<UserDto>>


    // reports

    @POST("reports")
    suspend fun sendReport(@Body data: SettingsReportDto): Response<BaseResponseDto<Unit>>


}
