/*
 * Serves user, follower, category and channel requests by passing each call to Api and unwrapping
 * the response. Every method runs the same pipeline: an Api call, then convert(), then either
 * data() for the bare payload or dataWithMeta() where paging metadata must reach the caller. Paged
 * methods unpack PageLoadParams or PageQueryLoadParams into an index and a size, plus a search
 * query for network users. The class keeps no state, so calls need no particular order.
 */
package com.veldevex.bullhorn.data.net.user

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.data.net.user.model.UserCategoryDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserNetworkChannelDto
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams

class UserNetDataSourceImpl(private val api: Api) : UserNetDataSource {

	override suspend fun loadUserByUsername(username: String): UserDto = api.getUserByUsername(username).convert().data()
	override suspend fun loadUserProfile(userId: String, context: String?): UserDto = api.getUserProfile(userId, context).convert().data()

	override suspend fun loadRecommendedUsers(userId: String): List<UserDto> = api.getRecommendedUsers(userId).convert().data()
	override suspend fun loadNetworkFeaturedUsers(networkId: String, pageParams: PageLoadParams): List<UserDto> = api.getFeaturedUsers(networkId, pageParams.pageIndex, pageParams.pageSize).convert().data()
	override suspend fun loadNetworkAllUsers(networkId: String): List<UserDto> = api.getNetworkAllUsers(networkId).convert().data()
	/**
	 * Only this paged call forwards a query, so network user lists can be filtered by text;
	 * dataWithMeta keeps the paging metadata alongside the list.
	 */
	override suspend fun loadNetworkUsers(networkId: String, pageParams: PageQueryLoadParams): MetaResult<List<UserDto>> = api.getNetworkUsers(networkId, pageParams.pageIndex, pageParams.pageSize, pageParams.query).convert().dataWithMeta()
	/**
	 * The Api takes categoryId before networkId, the reverse of this method's parameter order.
	 */
	override suspend fun loadCategoryUsers(networkId: String, categoryId: String): List<UserDto> = api.getCategoryUsers(categoryId, networkId).convert().data()
	override suspend fun loadRecentSearches(networkId: String, pageParams: PageLoadParams): MetaResult<List<UserDto>> = api.getRecentSearchUsers(networkId, pageParams.pageIndex, pageParams.pageSize).convert().dataWithMeta()

	override suspend fun loadNetworkChannels(networkId: String): List<UserNetworkChannelDto> = api.getNetworkChannels(networkId).convert().data()
	override suspend fun loadCategories(networkId: String): List<UserCategoryDto> = api.getUserCategories(networkId).convert().data()

	override suspend fun loadFollowedUsers(pageParams: PageLoadParams): MetaResult<List<UserDto>> = api.getFollowedUsers(pageParams.pageIndex, pageParams.pageSize).convert().dataWithMeta()
	/**
	 * Calls getFollowedUsers with no paging arguments and returns a plain list without metadata,
	 * unlike loadFollowedUsers.
	 */
	override suspend fun loadAllFollowedUsers(): List<UserDto> = api.getFollowedUsers().convert().data()

	override suspend fun followUser(userId: String): UserDto = api.followUser(userId).convert().data()
	override suspend fun unfollowUser(userId: String): UserDto = api.unfollowUser(userId).convert().data()

	override suspend fun loadNewEpisodesCount(): Int = api.getNewEpisodesCount().convert().data()
	override suspend fun clearCounters() {
		// The converted response is not read; the method returns Unit once convert() completes.
		api.clearCounters().convert()
	}
}
