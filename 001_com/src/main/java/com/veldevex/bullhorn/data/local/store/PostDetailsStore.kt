/*
 * Caches one PostDetailsData per network id as JSON under networkId_header, so id "42" is stored
 * as "bh_post_details_42_header".
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.veldevex.bullhorn.domain.postdetails.model.PostDetailsData

class PostDetailsStore(
    prefs: SharedPreferences, prefix: String
): BaseStore(prefs, prefix) {

    /**
     * Returns null when nothing has been saved for this id.
     */
    fun getHeader(networkId: String): PostDetailsData? {
        return getObject("${networkId}_$KEY_HEADER", PostDetailsData::class.java)
    }

    fun updateHeader(networkId: String, header: PostDetailsData) {
        val key = "${networkId}_$KEY_HEADER"
        putObject(key, header)
    }

    companion object {
        private const val KEY_HEADER = "header"
    }
}
