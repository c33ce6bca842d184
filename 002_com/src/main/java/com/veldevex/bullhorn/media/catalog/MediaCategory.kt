/*
 * Defines the string keys that name catalog sections. It also provides pairs of helpers that turn
 * a user, channel or category id into a parent id by adding a fixed prefix, and turn it back by
 * stripping the prefix. MediaCatalog.loadItems uses the parse functions to tell entity ids apart
 * from plain section keys.
 */
package com.veldevex.bullhorn.media.catalog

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
    const val AUTO_DOWNLOADS = "AUTO_DOWNLOADS"
    const val CHANNELS = "CHANNELS"
    const val CHANNEL_USERS = "CHANNEL_USERS"
    const val CATEGORIES = "CATEGORIES"
    const val CATEGORY_USERS = "CATEGORY_USERS"

    const val ERROR_ID = "ERROR_ID"

    private const val USER_PREFIX = "USER_ID_"

    /**
     * For example, user("42") gives "USER_ID_42", and parseUser of that string returns "42".
     */
    fun user(userId: String): String = "${USER_PREFIX}$userId"

    /**
     * The match is case-sensitive and returns null for any string without the prefix. A string
     * that is only the prefix gives an empty id, not null.
     */
    fun parseUser(category: String): String? =
        if (category.startsWith(USER_PREFIX)) category.substring(USER_PREFIX.length)
        else null

    private const val CHANNEL_PREFIX = "CHANNEL_ID_"

    fun channel(channelId: String): String = "${CHANNEL_PREFIX}$channelId"

    /**
     * The three prefixes do not overlap, so a string matches at most one of the parse functions.
     */
    fun parseChannel(channel: String): String? =
        if (channel.startsWith(CHANNEL_PREFIX)) channel.substring(CHANNEL_PREFIX.length)
        else null

    private const val CATEGORY_PREFIX = "CATEGORY_ID_"

    fun category(categoryId: String): String = "${CATEGORY_PREFIX}$categoryId"

    /**
     * Same scheme as the user and channel parsers. For example, "CATEGORY_ID_7" gives "7", and
     * "CATEGORIES" gives null.
     */
    fun parseCategory(category: String): String? =
        if (category.startsWith(CATEGORY_PREFIX)) category.substring(CATEGORY_PREFIX.length)
        else null
}
