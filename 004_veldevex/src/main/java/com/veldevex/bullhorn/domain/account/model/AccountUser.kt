/*
 * User view for display, which adds initials derived from fullName.
 */
package com.veldevex.bullhorn.domain.account.model

data class AccountUser(
    val id: String,
    val username: String?,
    val fullName: String?,
    val pictureUrl: String?,
    val isAnonymous: Boolean
) {
    /**
     * Splits on single spaces, skips empty pieces and uppercases the first characters, so "ada
     * lovelace" gives "AL". A blank name gives "".
     */
    val logoName: String? get() {
        val name = fullName ?: return null
        val nameList = name.split(" ")
        val result = StringBuffer()
        for (word in nameList) {
            val c = word.trim()
            if (c.isEmpty()) continue
            result.append(c[0])
        }
        return result.toString().uppercase()
    }
}
