/*
 * Caches one UserProfileData per network id as JSON under networkId_header, so id "42" is stored
 * as "bh_user_profile_42_header".
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.veldevex.bullhorn.domain.userprofile.model.UserProfileData

class UserProfileStore(
    prefs: SharedPreferences, prefix: String
): BaseStore(prefs, prefix) {

    /**
     * Returns null when nothing has been saved for this id.
     */
    fun getHeader(networkId: String): UserProfileData? {
        return getObject("${networkId}_$KEY_HEADER", UserProfileData::class.java)
    }

    fun updateHeader(networkId: String, header: UserProfileData) {
        val key = "${networkId}_$KEY_HEADER"
        putObject(key, header)
    }

    companion object {
        private const val KEY_HEADER = "header"
    }
}
