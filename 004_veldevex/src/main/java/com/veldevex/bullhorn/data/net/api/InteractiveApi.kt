/*
 * Declares the Retrofit endpoints for a bulletin's interactive features: loading the bulletin, its
 * messages, questions, video events and layouts, and posting messages, questions, likes, poll
 * choices and reactions. Every call is a suspend function, and its body is parsed as a JSON:API
 * document wrapped in JsonApiResponse. The nested Includes object holds relationship paths.
 * Callers join these with build into the comma-separated include query parameter, and several
 * methods fill that parameter in by default.
 */
package com.veldevex.bullhorn.data.net.api

import com.veldevex.bullhorn.data.net.player.model.BulletinCreateMessageParamsDto
import com.veldevex.bullhorn.data.net.player.model.BulletinCreateQuestionParamsDto
import com.veldevex.bullhorn.data.net.player.model.BulletinDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto
import com.veldevex.bullhorn.data.net.player.model.BulletinPollVariantDto
import com.veldevex.bullhorn.data.net.player.model.BulletinQuestionDto
import com.veldevex.bullhorn.data.net.player.model.BulletinVideoEventDto
import com.tanasi.jsonapi.JsonApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * getBulletin has no default include, so its caller chooses the paths. Messages are fetched page
 * by page, fifty per page unless told otherwise. Questions default to a single unpaginated list,
 * sorted ascending by creation time.
 */
interface InteractiveApi {
    /** Get bulletin */
    @GET("bulletins/{id}")
    suspend fun getBulletin(
        @Path("id") bulletinId: String,
        @Query("include") include: String
    ): JsonApiResponse<BulletinDto>

    /** Get bulletin messages */
    @GET("bulletins/{id}/messages")
    suspend fun getBulletinMessages(
        @Path("id") bulletinId: String,
        @Query("include") include: String = Includes.build(
            Includes.BULLETIN_USER,
            Includes.BULLETIN_REACTIONS
        ),
        @Query("page[number]") pageIndex: Int,
        @Query("page[size]") pageSize: Int = 50
    ): JsonApiResponse<List<BulletinMessageDto>>

    /** Get bulletin questions */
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

    /** Get bulletin video events */
    @GET("bulletins/{id}/video_events")
    suspend fun getBulletinVideoEvents(@Path("id") bulletinId: String): JsonApiResponse<List<BulletinVideoEventDto>>

    /** Get bulletin layout events */
    @GET("bulletins/{id}/layouts")
    suspend fun getBulletinLayouts(@Path("id") bulletinId: String): JsonApiResponse<List<BulletinLayoutEventDto>>

    /** Toggle bulletin question like */
    @PUT("questions/{id}/like")
    suspend fun toggleBulletinQuestionLike(@Path("id") questionId: String): JsonApiResponse<Unit>

    /** Create bulletin message */
    @POST("bulletins/{id}/messages")
    suspend fun createBulletinMessage(
        @Path("id") bulletinId: String,
        @Body data: BulletinCreateMessageParamsDto
    ): JsonApiResponse<Unit>

    /** Create bulletin question */
    @POST("bulletins/{id}/questions")
    suspend fun createBulletinQuestion(
        @Path("id") bulletinId: String,
        @Body data: BulletinCreateQuestionParamsDto
    ): JsonApiResponse<Unit>

    /** Choose bulletin poll variant answer */
    @POST("poll_variants/{id}/users_answers")
    suspend fun chooseBulletinPollVariant(@Path("id") variantId: String): JsonApiResponse<BulletinPollVariantDto>

    /** Send message reaction */
    @POST("messages/{id}/reactions/{reaction}")
    suspend fun sendMessageReaction(
        @Path("id") messageId: String,
        @Path("reaction") reaction: String
    ): JsonApiResponse<Unit>


    /**
     * Dotted paths reach nested relationships, so BULLETIN_EVENTS asks the server to embed each
     * event's tile and that tile's poll variants.
     */
    object Includes {
        const val BULLETIN_EVENTS = "bulletin_events.bulletin_tile.poll_variants"
        const val BULLETIN_PRE_SHOW_EVENTS = "pre_show_events.bulletin_tile.poll_variants"

        const val BULLETIN_MESSAGES = "messages.user"
        // This constant already holds two comma-separated paths, so passing it to build with one
        // more path yields three.
        const val BULLETIN_QUESTIONS = "questions.user,questions.questions_events"

        // These plain names name relationships of each returned resource itself, such as the user
        // of each message or question.
        const val BULLETIN_USER = "user"
        const val BULLETIN_REACTIONS = "reactions"
        const val QUESTIONS_EVENTS = "questions_events"

        // Joins the paths with commas in argument order, so build(BULLETIN_USER,
        // BULLETIN_REACTIONS) gives "user,reactions", the default include for getBulletinMessages.
        fun build(vararg value: String): String =
            value.joinToString(",")
    }
}
