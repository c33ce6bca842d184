/*
 * Declares the SDK account endpoints, both of which POST to clients/{client_id}/users and return
 * an AccountDto inside BaseResponseDto. login additionally sends the user id, full name and
 * picture URL as query parameters, and Retrofit omits any of them that are null.
 */
package com.veldevex.bullhorn.data.net.api

import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface SdkApi {

    @POST("clients/{client_id}/users")
    suspend fun createAccount(
        @Path("client_id") sdkId: String?
    ): Response<BaseResponseDto<AccountDto>>

    @POST("clients/{client_id}/users")
    suspend fun login(
        @Path("client_id") sdkId: String?,
        @Query("sdk_user_id") userId: String?,
        @Query("full_name") userFullName: String?,
        @Query("original_profile_picture_uri") userPictureUrl: String?
    ): Response<BaseResponseDto<AccountDto>>

}
