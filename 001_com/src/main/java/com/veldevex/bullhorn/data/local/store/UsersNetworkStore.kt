/*
 * Caches one UsersNetworkData per network id as JSON under networkId_header, so id "42" is stored
 * as "bh_users_network_42_header".
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.veldevex.bullhorn.domain.usersnetwork.model.UsersNetworkData

class UsersNetworkStore(
    prefs: SharedPreferences, prefix: String
): BaseStore(prefs, prefix) {

    /**
     * Returns null when nothing has been saved for this id.
     */
    fun getHeader(networkId: String): UsersNetworkData? {
        return getObject("${networkId}_$KEY_HEADER", UsersNetworkData::class.java)
    }

    fun updateHeader(networkId: String, header: UsersNetworkData) {
        val key = "${networkId}_$KEY_HEADER"
        putObject(key, header)
    }

    companion object {
        private const val KEY_HEADER = "header"
    }
}
