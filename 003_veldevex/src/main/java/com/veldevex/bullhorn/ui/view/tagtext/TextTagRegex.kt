/*
 * Bundles a regex pattern string with a group count and group indexes, keeping one fixed instance
 * per tag kind in the companion.
 */
package com.veldevex.bullhorn.ui.view.tagtext

private class TextTagRegex(val groups: Int, val indexes: IntArray, val value: String) {
    companion object {
        val HASHTAG = TextTagRegex(1, intArrayOf(0), "#+\\w+")
        val USER = TextTagRegex(1, intArrayOf(0), "@\\w+")
        /**
         * The groups value counts the whole match plus two capture groups: the optional scheme or
         * www prefix, and the repeated path segment.
         */
        val URL = TextTagRegex(
            3, intArrayOf(1, 2),
            "(https?:\\/\\/www\\.|https?:\\/\\/|www\\.)?[^\\s//\\:]+\\.[\\w]{2,}(\\/[\\w?=#_-]+)*"
        )
        val TIMESTAMP = TextTagRegex(2, intArrayOf(0), "\\d{1,3}(:\\d{2}){1,2}")
        val EMAIL = TextTagRegex(1, intArrayOf(0), "\\w+@\\w+\\.\\w+")
    }
}
