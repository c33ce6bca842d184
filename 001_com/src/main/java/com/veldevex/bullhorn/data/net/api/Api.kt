/*
 * Declares the main REST endpoints as a Retrofit interface, so each call on a Retrofit-built
 * implementation becomes an HTTP request on the relative path shown. The endpoints cover posts,
 * networks, explore and highlight feeds, and users. Every method suspends and returns a Retrofit
 * Response, so a non-2xx status reaches the caller as an unsuccessful Response rather than an
 * exception. Data payloads are wrapped in BaseResponseDto, while the remind and like calls return
 * Response<Unit>, so only their status matters. Listing endpoints page through filter[page], and
 * several also narrow results by filter[text].
 */
package com.veldevex.bullhorn.data.net.api

import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import com.veldevex.bullhorn.data.net.linearstream.model.LinearStreamDto
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserProfileDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface Api {

    @GET("posts/{id}")
    suspend fun getPost(
        @Path("id") postId: String
    ): Response<BaseResponseDto<PostDto>>

    /**
     * Reads an offset for the given timestamp and offset, which are sent as query parameters; the
     * PUT below on the same path sends a PlaybackOffsetDto as the body instead, and both return a
     * PlaybackOffsetDto.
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
    suspend fun getPostMeetingRoom(
        @Path("id") postId: String
    ): Response<BaseResponseDto<PostMeetingRoomDto>>

    /**
     * Sent as a PUT with no body, and the response body is discarded as Unit, so callers can only
     * check the status code.
     */
    @PUT("posts/{id}/reminders")
    suspend fun togglePostRemind(
        @Path("id") postId: String
    ): Response<Unit>

    /**
     * Liking and unliking use two separate POST paths rather than one toggle, so the caller picks
     * the path that matches the state it wants.
     */
    @POST("posts/{id}/like/on")
    suspend fun postLikeOn(
        @Path("id") postId: String
    ): Response<Unit>

    @POST("posts/{id}/like/off")
    suspend fun postLikeOff(
        @Path("id") postId: String
    ): Response<Unit>

    @GET("networks/{id}")
    suspend fun getNetwork(
        @Path("id") networkId: String
    ): Response<BaseResponseDto<PostDto>>

    /**
     * Retrofit leaves a null query out of the URL, so null sends no text filter at all, while an
     * empty string is still sent as filter[text]= with no value.
     */
    @GET("networks/{id}/podcasts")
    suspend fun getNetworkUsers(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[text]") query: String?
    ): Response<BaseResponseDto<List<UserDto>>>

    /**
     * The include default of "bulletin" is sent on every call unless the caller passes another
     * value.
     */
    @GET("networks/{id}/posts")
    suspend fun getNetworkPosts(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[text]") query: String?,
        @Query("include") include: String = "bulletin"
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("networks/{id}/streams")
    suspend fun getNetworkStreams(
        @Path("id") networkId: String
    ): Response<BaseResponseDto<List<LinearStreamDto>>>

    /**
     * Unlike the network endpoints, the explore and highlight feeds take the network id as a
     * non-null query parameter, filter[network_id], rather than as a path segment.
     */
    @GET("explore/on_air_episodes")
    suspend fun getExploreLiveNowPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("explore/scheduled_episodes")
    suspend fun getExploreScheduledPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("highlights/users")
    suspend fun getFeaturedUsers(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<UserDto>>>

    @GET("highlights/posts")
    suspend fun getFeaturedPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    /**
     * With the default null, context is omitted from the request entirely.
     */
    @GET("users/{id}")
    suspend fun getUserProfile(
        @Path("id") userId: String,
        @Query("context") context: String? = null
    ): Response<BaseResponseDto<UserProfileDto>>

    /**
     * withLives defaults to true, so the request carries filter[with_lives]=true unless the caller
     * passes false.
     */
    @GET("users/{id}/posts")
    suspend fun getUserPosts(
        @Path("id") userId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[text]") query: String?,
        @Query("filter[with_lives]") withLives: Boolean = true
    ): Response<BaseResponseDto<List<PostDto>>>

    @GET("users/{id}/recommendations")
    suspend fun getRecommendedUsers(
        @Path("id") userId: String
    ): Response<BaseResponseDto<List<UserDto>>>

}
