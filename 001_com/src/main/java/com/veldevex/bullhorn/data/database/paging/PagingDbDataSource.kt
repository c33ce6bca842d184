/*
 * Groups three paging caches, one each for a network's users, a network's posts and a user's
 * posts, all typed as PagingDbDataSourceItem with String arguments.
 */
package com.veldevex.bullhorn.data.database.paging

import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingUserPostDbo

interface PagingDbDataSource {
    val networkUsers: PagingDbDataSourceItem<String, PagingNetworkUserDbo, String>
    val networkPosts: PagingDbDataSourceItem<String, PagingNetworkPostDbo, String>
    val userPosts: PagingDbDataSourceItem<String, PagingUserPostDbo, String>
}
