/*
 * Holds fixed category ids for Android Auto browsing, plus ids for a single user or channel. Those
 * ids are built by adding a prefix and read back by removing it.
 */
package com.veldevex.bullhorn.auto

object MediaCategory {

    const val ROOT = "AUTO:ROOT"

    const val HOME = "HOME"
    const val BROWSE = "BROWSE"
    const val LIBRARY = "LIBRARY"
    const val RADIO = "RADIO"
    const val DOWNLOADS = "DOWNLOADS"

    const val SEARCH_POSTS = "SEARCH_POSTS"
    const val SEARCH_USERS = "SEARCH_USERS"

    const val LIVE_POSTS = "LIVE_POSTS"
    const val FOLLOWED_USERS = "FOLLOWED_USERS"
    const val FEATURED_USERS = "FEATURED_USERS"
    const val FEATURED_POSTS = "FEATURED_POSTS"
    const val FAVORITES_POSTS = "FAVORITES_POSTS"
    const val LATEST_POSTS = "LATEST_POSTS"

    const val USER_POSTS = "USER_POSTS"
    const val CHANNEL_USERS = "CHANNEL_USERS"

    /**
     * Prefixes that mark the category ids built by user() and channel(). Only the parse functions
     * read them back.
     */
    private const val USER_PREFIX = "USER_ID_"
    private const val CHANNEL_PREFIX = "CHANNEL_ID_"

    /**
     * For example, user("42") gives "USER_ID_42".
     */
    fun user(userId: String): String = "$USER_PREFIX$userId"

    /**
     * "USER_ID_42" gives "42", and "USER_ID_" gives an empty string. Categories without the prefix
     * give null, including USER_POSTS.
     */
    fun parseUser(category: String): String? =
            if (category.startsWith(USER_PREFIX)) {
                category.substring(USER_PREFIX.length)
            } else {
                null
            }

    fun channel(channelId: String): String = "$CHANNEL_PREFIX$channelId"

    /**
     * Works like parseUser. CHANNEL_USERS lacks the "CHANNEL_ID_" prefix and gives null.
     */
    fun parseChannel(category: String): String? =
            if (category.startsWith(CHANNEL_PREFIX)) {
                category.substring(CHANNEL_PREFIX.length)
            } else {
                null
            }
}
