/*
 * Holds the pattern for each tag type and how many capture groups it adds once findTextTags wraps
 * it, the wrapper included. It also lists which of those groups, counted from zero at the wrapper,
 * mark a match of that tag.
 */
package com.veldevex.bullhorn.ui.view.tagtext

internal class TextTagRegex(
        val groups: Int,
        val indexes: IntArray,
        val value: String) {

    companion object {

        // ========== Hashtag ==========

        val HASHTAG = TextTagRegex(1, intArrayOf(0), "#+\\w+")

        // ========== Users ==========

        val USER = TextTagRegex(1, intArrayOf(0), "@\\w+")

        // ========== URLs ==========

        val URL = TextTagRegex(3,
                intArrayOf(1, 2),
                "(https?:\\/\\/www\\.|https?:\\/\\/|www\\.)?[^\\s//\\:]+\\.[\\w]{2,}(\\/[\\w?=#@_-]+)*")

        // ========== Timestamps ==========

        val TIMESTAMP = TextTagRegex(2, intArrayOf(0), "\\d{1,3}(:\\d{2}){1,2}")

        // ========== Emails ==========

        val EMAIL = TextTagRegex(1, intArrayOf(0), "\\w+@\\w+\\.\\w+")

    }

}
