/*
 * Gathers the string names of the library stores for posts, users, radios, recent user searches
 * and network channels, so each name is written in one place.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

object LibraryStoreNames {

    const val LIVE_POSTS = "live_posts"
    const val SCHEDULED_POSTS = "scheduled_posts"
    const val LATEST_POSTS = "latest_posts"
    const val FEATURED_POSTS = "featured_posts"

    const val FEATURED_USERS = "featured_users"
    const val FOLLOWED_USERS = "followed_users"
    const val FAVORITE_POSTS = "favorite_posts"

    const val RADIOS = "radios"

    const val RECENT_SEARCH__USERS = "recent_search_users"

    const val ALL_USERS = "all_users"

    const val NETWORK_CHANNELS = "network_channels"

}
