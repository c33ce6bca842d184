/*
 * Serializable subtypes describe app launch events, and parseIntentUri turns http or https links
 * into user or post events that are looked up by name.
 */
package com.veldevex.bullhorn.domain.launch

import android.net.Uri
import java.io.Serializable

/**
 * App launch event.
 */
sealed class LaunchEvent : Serializable {

    companion object {

        const val EXTRA_INTENT = "LAUNCH_EVENT"

        fun parseIntentUri(intentUri: Uri): LaunchEvent? {
            // Any other scheme, or a null one, yields no event.
            val finalUri = when (intentUri.scheme) {
                "http", "https" -> intentUri
                else -> null
            }

            if (finalUri == null) {
                return null
            }

            return try {
                Uri.parse(finalUri.toString()).path?.let { uri ->
                    if (uri.isNotEmpty()) {
                        // Strips one leading slash, so "/u/posts/p" splits into the segments u,
                        // posts and p, which gives OpenPostByName("u", "p").
                        val path = if (uri.startsWith("/")) uri.substring(1) else uri
                        val split = path.split("/")
                        when {
                            // A single non-empty segment, as in "/u", opens that user; a trailing
                            // slash, as in "/u/", gives two segments and so no event.
                            1 == split.size && split[0].isNotEmpty() -> OpenUserByName(split[0])
                            3 == split.size && split[1] == "posts" -> OpenPostByName(split[0], split[2])
                            else -> null
                        }
                    } else null
                }
            } catch (ignored: Exception) {
                // Any exception during parsing yields null, the same result as an unmatched path.
                null
            }
        }

    }

    // -- subtypes

    class Default : LaunchEvent()

    class OpenPlayer(val postId: String? = null) : LaunchEvent()

    class OpenUser(val userId: String?) : LaunchEvent()

    class OpenUserByName(val userName: String) : LaunchEvent()

    class OpenPost(val userId: String?, val postId: String?) : LaunchEvent()

    class OpenPostByName(val userName: String, val postName: String) : LaunchEvent()
}
