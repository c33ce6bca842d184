/*
 * Strips non-digit characters from strings and turns clock-style timestamps into a total number of
 * seconds. The timestamp parser reads each field from fixed character positions chosen only by the
 * string's length. It expects a leading field of one to three digits, then two-digit fields, each
 * separated by one character.
 */
package com.veldevex.bullhorn.utils

object ParseUtils {

    /**
     * Removes every character outside 0-9, so "(12) 3-4" becomes "1234".
     */
    fun String.digitsOnly() = replace(Regex("[^0-9]"), "")

    /**
     * Lengths 7 to 9 are read as hours, minutes and seconds, and lengths 4 to 6 as minutes and
     * seconds. For example, "1:02:03" gives 3600 + 120 + 3 = 3723, and "12:34" gives 754. Any
     * other length returns 0.
     */
    fun parseTimestampToNumber(timestamp: String): Int {
        var hours = 0
        var minutes = 0
        var sec = 0
        try {
            val length = timestamp.length
            when (length) {
                7 -> {
                    hours = timestamp.substring(0, 1).toInt() * 60 * 60
                    minutes = timestamp.substring(2, 4).toInt() * 60
                    sec = timestamp.substring(5, 7).toInt()
                }
                8 -> {
                    hours = timestamp.substring(0, 2).toInt() * 60 * 60
                    minutes = timestamp.substring(3, 5).toInt() * 60
                    sec = timestamp.substring(6, 8).toInt()
                }
                9 -> {
                    hours = timestamp.substring(0, 3).toInt() * 60 * 60
                    minutes = timestamp.substring(4, 6).toInt() * 60
                    sec = timestamp.substring(7, 9).toInt()
                }
                4 -> {
                    minutes = timestamp.substring(0, 1).toInt() * 60
                    sec = timestamp.substring(2, 4).toInt()
                }
                5 -> {
                    minutes = timestamp.substring(0, 2).toInt() * 60
                    sec = timestamp.substring(3, 5).toInt()
                }
                6 -> {
                    minutes = timestamp.substring(0, 3).toInt() * 60
                    sec = timestamp.substring(4, 6).toInt()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hours + minutes + sec
    }
}
