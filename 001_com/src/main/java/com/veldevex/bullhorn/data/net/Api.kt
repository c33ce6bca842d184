/*
 * Describes the HTTP endpoints the app calls through Retrofit, each suspend method mapping one
 * relative path, verb and set of path, query and body values onto a request. Account, post, home,
 * explore and profile calls come back as Retrofit Response objects wrapping BaseResponseDto, so
 * callers check the HTTP status and read the body themselves. The player calls instead return
 * JsonApiResponse values from the jsonapi library. Several queries take defaults built by
 * Includes, which joins JSON:API include paths into the comma-separated form the include parameter
 * expects, and the interface holds no state, so its methods need no call order.
 */
package com.veldevex.bullhorn.data.net

import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import com.veldevex.bullhorn.data.net.player.model.BulletinCreateMessageParamsDto
import com.veldevex.bullhorn.data.net.player.model.BulletinCreateQuestionParamsDto
import com.veldevex.bullhorn.data.net.player.model.BulletinDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto
import com.veldevex.bullhorn.data.net.player.model.BulletinQuestionDto
import com.veldevex.bullhorn.data.net.player.model.BulletinVideoEventDto
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserProfileDto
import com.tanasi.jsonapi.JsonApiResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime; Kotlin fills in a default argument at the call
 * site, so a caller that omits one still sends the default value declared here.
 */
interface Api {


    // region Account

    @POST("users/token")
    suspend fun createAccount():Response<BaseResponseDto<AccountDto>>

    // endregion


    // region Post

    @GET("posts/{id}")
    suspend fun getPost(@Path("id") postId: String): Response<BaseResponseDto<PostDto>>

    /**
     * Reads the post's playback offset for the given timestamp and offset, both sent as query
     * values; sendPostPlaybackOffset writes to the same path with PUT and a body instead.
     */
    @GET("posts/{id}/playback_offset")
    suspend fun getPostPlaybackOffset(
        @Path("id") postId: String,
        @Query("timestamp") timestamp: Long,
        @Query("offset") offset: Int
    ): Response<BaseResponseDto<PlaybackOffsetDto>>

    /**
     * Sends the PlaybackOffsetDto as the JSON request body and gets a PlaybackOffsetDto back
     * inside BaseResponseDto.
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
     * PUT with no body; Response<Unit> discards any response body, so success can be judged only
     * from the status code.
     */
    @PUT("posts/{id}/reminders")
    suspend fun togglePostRemind(@Path("id") postId: String): Response<Unit>

    // endregion


    // region Player

    @GET("bulletins/{id}")
    suspend fun getBulletin(
        @Path("id") bulletinId: String,
        @Query("include") include: String
    ): JsonApiResponse<BulletinDto>

    /**
     * With defaults the request asks for page 0 holding 50 messages and include=user,reactions,
     * because Includes.build joins its arguments with commas.
     */
    @GET("bulletins/{id}/messages")
    suspend fun getBulletinMessages(
        @Path("id") bulletinId: String,
        @Query("include") include: String = Includes.build(
            Includes.BULLETIN_USER,
            Includes.BULLETIN_REACTIONS
        ),
        @Query("page[number]") pageIndex: Int = 0,
        @Query("page[size]") pageSize: Int = 50
    ): JsonApiResponse<List<BulletinMessageDto>>

    /**
     * Defaults send include=user,questions_events, filter[paginate]=false and sort=created_at,
     * which under JSON:API sorting means ascending order because the field has no leading minus.
     */
    @GET("bulletins/{id}/questions")
    suspend fun getBulletinQuestions(
        @Path("id") bulletinId: String,
        @Query("include") include: String = Includes.build(
            Includes.BULLETIN_USER,
            Includes.QUESTIONS_EVENTS
        ),
        @Query("filter[paginate]") paginate: Boolean = false,
        @Query("sort") sort: String = "created_at"
    ): JsonApiResponse<List<BulletinQuestionDto>>

    /**
     * Takes only the bulletin id; no include, paging or sort values are sent, here or in
     * getBulletinLayouts.
     */
    @GET("bulletins/{id}/video_events")
    suspend fun getBulletinVideoEvents(
        @Path("id") bulletinId: String
    ): JsonApiResponse<List<BulletinVideoEventDto>>

    @GET("bulletins/{id}/layouts")
    suspend fun getBulletinLayouts(
        @Path("id") bulletinId: String
    ): JsonApiResponse<List<BulletinLayoutEventDto>>

    /**
     * Only the question id travels, in the path, so the request carries no new like state, and the
     * Unit result returns no data.
     */
    @PUT("questions/{id}/like")
    suspend fun toggleBulletinQuestionLike(
        @Path("id") questionId: String
    ): JsonApiResponse<Unit>

    /**
     * The params DTO is serialized as the request body; the Unit result means the created message
     * is not handed back to the caller.
     */
    @POST("bulletins/{id}/messages")
    suspend fun createBulletinMessage(
        @Path("id") bulletinId: String,
        @Body data: BulletinCreateMessageParamsDto
    ): JsonApiResponse<Unit>

    @POST("bulletins/{id}/questions")
    suspend fun createBulletinQuestion(
        @Path("id") bulletinId: String,
        @Body data: BulletinCreateQuestionParamsDto
    ): JsonApiResponse<Unit>

    // endregion


    // region Home

    @GET("networks/{id}")
    suspend fun getNetwork(
        @Path("id") networkId: String
    ): Response<BaseResponseDto<PostDto>>

    /**
     * Retrofit leaves a null query value out of the URL, so passing null sends no filter[text]
     * parameter at all.
     */
    @GET("networks/{id}/podcasts")
    suspend fun getNetworkUsers(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[text]") query: String?
    ): Response<BaseResponseDto<List<UserDto>>>

    /**
     * include defaults to bulletin, so each post can arrive with its related bulletin record.
     */
    @GET("networks/{id}/posts")
    suspend fun getNetworkPosts(
        @Path("id") networkId: String,
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[text]") query: String?,
        @Query("include") include: String = "bulletin"
    ): Response<BaseResponseDto<List<PostDto>>>

    // endregion


    // region Explore

    @GET("explore/on_air_episodes")
    suspend fun getExploreLiveNowPosts(
        @Query("filter[page]") pageIndex: Int,
        @Query("filter[network_id]") networkId: String
    ): Response<BaseResponseDto<List<PostDto>>>

    /**
     * As in getExploreLiveNowPosts, networkId is non-nullable, so every request is scoped to one
     * network.
     */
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

    // endregion


    // region Profile

    @GET("users/{id}")
    suspend fun getUserProfile(
        @Path("id") userId: String,
        @Query("context") context: String? = null
    ): Response<BaseResponseDto<UserProfileDto>>

    /**
     * filter[with_lives] defaults to true, so live posts are requested unless a caller passes
     * false, and filter[text] is dropped from the URL when null.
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

    // endregion


    object Includes {
        // Include values follow JSON:API paths, where dots walk nested relationships, so this asks
        // for bulletin_events, their bulletin_tile and that tile's poll_variants.
        const val BULLETIN_EVENTS = "bulletin_events.bulletin_tile.poll_variants"
        const val BULLETIN_PRE_SHOW_EVENTS = "pre_show_events.bulletin_tile.poll_variants"
        const val BULLETIN_MESSAGES = "messages.user"
        // Already holds two paths joined by a comma, so passing it to build with others still
        // yields one comma-separated list.
        const val BULLETIN_QUESTIONS = "questions.user,questions.questions_events"
        const val BULLETIN_USER = "user"
        const val BULLETIN_REACTIONS = "reactions"
        const val QUESTIONS_EVENTS = "questions_events"

        // Joins the given paths with commas, for example build(BULLETIN_USER, QUESTIONS_EVENTS)
        // returns user,questions_events.
        fun build(vararg value: String) = value.joinToString(",")
    }

}
