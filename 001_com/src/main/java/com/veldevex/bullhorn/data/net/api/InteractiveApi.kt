/*
 * Declares the Retrofit endpoints for a bulletin's interactive content: events, messages,
 * questions, poll answers, video and layout events, and message reactions. Every call here returns
 * the library type JsonApiResponse rather than Retrofit's Response. Includes holds JSON:API
 * include paths, and build joins several of them into the single comma-separated value that the
 * include query expects. The message and question listings default to such a combination, while
 * getBulletin makes the caller supply its include string.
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

internal interface InteractiveApi {

    /**
     * Dotted paths name nested relationships. For example, BULLETIN_EVENTS asks for
     * bulletin_events, then each event's bulletin_tile, then that tile's poll_variants.
     */
    object Includes {
        const val BULLETIN_EVENTS = "bulletin_events.bulletin_tile.poll_variants"
        const val BULLETIN_PRE_SHOW_EVENTS = "pre_show_events.bulletin_tile.poll_variants"

        const val BULLETIN_MESSAGES = "messages.user"
        /**
         * This constant already holds two comma-joined paths, which stays valid after build,
         * because build only inserts further commas between its arguments.
         */
        const val BULLETIN_QUESTIONS = "questions.user,questions.questions_events"

        const val BULLETIN_USER = "user"
        const val BULLETIN_REACTIONS = "reactions"

        const val QUESTIONS_EVENTS = "questions_events"

        /**
         * Joins the arguments in the order given, so build(BULLETIN_USER, BULLETIN_REACTIONS)
         * yields "user,reactions".
         */
        fun build(vararg value: String): String = value.joinToString(separator = ",")
    }

    /**
     * The include has no default here, so the caller chooses which relationships come back, for
     * example Includes.build(BULLETIN_EVENTS, BULLETIN_MESSAGES).
     */
    @GET("bulletins/{id}")
    suspend fun getBulletin(
        @Path("id") bulletinId: String,
        @Query("include") include: String
    ): JsonApiResponse<BulletinDto>

    /**
     * pageIndex has no default but follows the defaulted include, so Kotlin callers that keep the
     * default pass it by name, for example getBulletinMessages(id, pageIndex = 1), and pages hold
     * 50 items unless pageSize is given.
     */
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

    /**
     * By default this sends filter[paginate]=false and sort=created_at, and the method takes no
     * page parameters.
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

    @GET("bulletins/{id}/video_events")
    suspend fun getBulletinVideoEvents(
        @Path("id") bulletinId: String
    ): JsonApiResponse<List<BulletinVideoEventDto>>

    @GET("bulletins/{id}/layouts")
    suspend fun getBulletinLayouts(
        @Path("id") bulletinId: String
    ): JsonApiResponse<List<BulletinLayoutEventDto>>

    /**
     * Sent as a PUT with no body or id beyond the question's, and the result is typed Unit.
     */
    @PUT("questions/{id}/like")
    suspend fun toggleBulletinQuestionLike(
        @Path("id") questionId: String
    ): JsonApiResponse<Unit>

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

    @POST("poll_variants/{id}/users_answers")
    suspend fun chooseBulletinPollVariant(
        @Path("id") variantId: String
    ): JsonApiResponse<BulletinPollVariantDto>

    /**
     * The reaction travels as a path segment rather than in a body, so Retrofit URL-encodes its
     * value into the path.
     */
    @POST("messages/{id}/reactions/{reaction}")
    suspend fun sendMessageReaction(
        @Path("id") messageId: String,
        @Path("reaction") reaction: String
    ): JsonApiResponse<Unit>

}
