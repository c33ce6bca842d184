/*
 * Implements the user data source by forwarding each call to Api and running convert on the
 * response so failures throw. It then pulls out the payload with data() or dataWithMeta().
 */
package com.veldevex.bullhorn.data.net.user

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserProfileDto

class UserNetDataSourceImpl(private val api: Api) : UserNetDataSource {

    override suspend fun loadUserProfile(userId: String): UserProfileDto {
        return api.getUserProfile(userId).convert().data()
    }

    override suspend fun loadRecommendedUsers(userId: String): List<UserDto> {
        return api.getRecommendedUsers(userId).convert().data()
    }

    override suspend fun loadNetworkFeaturedUsers(networkId: String, pageIndex: Int): List<UserDto> {
        // Arguments go to getFeaturedUsers in page-then-network order, the reverse of this
        // method's own parameters.
        return api.getFeaturedUsers(pageIndex, networkId).convert().data()
    }

    override suspend fun loadNetworkUsers(networkId: String, pageIndex: Int, query: String): MetaResult<List<UserDto>> {
        // Only this method keeps the response metadata, returning it together with the users.
        return api.getNetworkUsers(networkId, pageIndex, query).convert().dataWithMeta()
    }
}
