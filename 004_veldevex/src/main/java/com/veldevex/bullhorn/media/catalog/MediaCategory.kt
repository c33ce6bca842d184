/*
 * Holds the string keys that name media catalog categories and builds or parses keys that embed a
 * user or category id. Each builder prepends a fixed prefix, and its matching parser strips that
 * prefix off again.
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

    const val CATEGORY_USERS = "CATEGORY_USERS"

    const val AUTO_DOWNLOADS = "AUTO_DOWNLOADS"

    const val ERROR_ID = "ERROR_ID"

    private const val USER_PREFIX = "USER_ID_"

    /**
     * For example, user("42") yields "USER_ID_42", which parseUser turns back into "42".
     */
    fun user(userId: String) = "${USER_PREFIX}$userId"

    /**
     * Returns null for any key without the user prefix, such as HOME, so callers can test whether
     * a key names a user.
     */
    fun parseUser(category: String): String? {
        return if (category.startsWith(USER_PREFIX)) {
            category.substring(USER_PREFIX.length)
        } else {
            null
        }
    }

    private const val CATEGORY_PREFIX = "CATEGORY_ID_"

    fun category(categoryId: String) = "${CATEGORY_PREFIX}$categoryId"

    /**
     * A user key such as "USER_ID_42" returns null here because the two prefixes differ.
     */
    fun parseCategory(category: String): String? {
        return if (category.startsWith(CATEGORY_PREFIX)) {
            category.substring(CATEGORY_PREFIX.length)
        } else {
            null
        }
    }
}
