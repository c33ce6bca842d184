/*
 * Joins a media id and an optional category into one percent-delimited token, and splits such
 * tokens back into a category and id pair.
 */
package com.veldevex.bullhorn.media.model

object CatalogMediaId {
    private const val DELIMITER = "%"

    fun create(mediaId: String, category: String?): String {
        return category?.let {
            "$category$DELIMITER$mediaId"
        } ?: mediaId
    }

    fun parse(token: String): Pair<String?, String?> {
        return with(token.split(DELIMITER)) {
            when (size) {
                0 -> null to null
                // A token without the delimiter, such as "42", parses as a null category with id
                // "42".
                1 -> null to get(0)
                else -> get(0) to get(1)
            }
        }
    }
}
