/*
 * Turns deep-link URIs into LaunchEvent values and returns null for anything it does not
 * recognise. parseSingularLink parses a string into a Uri and passes it to parseIntentUri, which
 * checks the scheme and host against the configuration before it matches path segments.
 */
package com.veldevex.bullhorn.ui.main

import android.net.Uri
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.domain.common.LaunchEvent

object LaunchEventParser {
    private const val PATH_PODCASTS = "podcasts"
    private const val PATH_POSTS = "posts"
    private const val PATH_CATEGORIES = "categories"

    // {scheme}://{host}/podcasts/{user-name}
    // {scheme}://{host}/podcasts/{user-name}/posts/{post-name}
    // {scheme}://{host}/categories/{category-name}
    fun parseIntentUri(uri: Uri): LaunchEvent? {
        try {
            val paths = uri.pathSegments.orEmpty()
            val size = paths.size

            // The scheme and host must both match the configured values, and at least two segments
            // are needed, so a bare /podcasts yields null.
            if (uri.scheme == ConfigurationProvider.get().deepLinkScheme &&
                uri.host == ConfigurationProvider.get().deepLinkHost &&
                size > 1) {
                when(paths[0]) {
                    PATH_PODCASTS -> {
                        val userName = paths[1]

                        if (size == 2) {
                            return LaunchEvent.OpenUserByName(userName)
                        } else if (size > 3 && paths[2] == PATH_POSTS) {
                            return LaunchEvent.OpenPostByName(userName, paths[3])
                        }
                    }
                    PATH_CATEGORIES -> {
                        return LaunchEvent.OpenCategoryByName(paths[1])
                    }
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    fun parseSingularLink(link: String): LaunchEvent? {
        return try {
            val uri = Uri.parse(link)
            parseIntentUri(uri)
        } catch (e: Exception) {
            null
        }
    }
}
