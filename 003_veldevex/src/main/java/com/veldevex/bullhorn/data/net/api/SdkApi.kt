/*
 * Declares the Retrofit calls made under a client id: creating or logging in an account, and
 * uploading tracked app events.
 */
package com.veldevex.bullhorn.data.net.api

import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.data.net.app.model.TrackerEventsDto
import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SdkApi {

    /**
     * Shares its path with login, but sends no query values.
     */
    @POST("clients/{client_id}/users")
    suspend fun createAccount(@Path("client_id") sdkId: String?): Response<BaseResponseDto<AccountDto>>

    /**
     * A null query argument is left out, and Retrofit rejects a null sdkId because it fills a path
     * segment.
     */
    @POST("clients/{client_id}/users")
    suspend fun login(
        @Path("client_id") sdkId: String?,
        @Query("sdk_user_id") userId: String?,
        @Query("full_name") userFullName: String?,
        @Query("original_profile_picture_uri") userPictureUrl: String?,
    ): Response<BaseResponseDto<AccountDto>>

    /**
     * The header pins Content-Type to JSON, and the Unit body is discarded.
     */
    @Headers("Content-Type: application/json")
    @POST("clients/{client_id}/app_events")
    suspend fun sendTrackEvents(
        @Path("client_id") sdkId: String?,
        @Body events: TrackerEventsDto
    ): Response<Unit>
}
