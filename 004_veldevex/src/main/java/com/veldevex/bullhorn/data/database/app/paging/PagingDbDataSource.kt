/*
 * Declares the three paged lists the database caches, each scoped by a String such as a network or
 * user ID, and each paging String item IDs.
 */
package com.veldevex.bullhorn.data.database.app.paging

import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingUserPostDbo

interface PagingDbDataSource {

    val networkUsers: PagingDbDataSourceItem<String, PagingNetworkUserDbo, String>

    val networkPosts: PagingDbDataSourceItem<String, PagingNetworkPostDbo, String>

    val userPosts: PagingDbDataSourceItem<String, PagingUserPostDbo, String>
}
