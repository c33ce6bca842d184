/*
 * Holds device, session, push-token, notification and per-network channel values as prefixed
 * string or long entries in the shared app preferences. Each getter and setter pair works on one
 * fixed key, except the network channel, whose key also includes the network id.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences

class CommonStore(prefs: SharedPreferences, prefix: String) : BaseStore(prefs, prefix) {

    companion object {
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_USER_SESSION_ID = "user_session_id"
        private const val KEY_USER_SESSION_TIME = "user_session_time"
        private const val KEY_PUSH_TOKEN = "push_token"
        private const val KEY_NOTIFICATIONS = "notifications"
        private const val KEY_NETWORK_CHANNEL = "network_channel"
    }

    fun getDeviceId(): String? {
        return getString(KEY_DEVICE_ID)
    }

    /**
     * Only a non-null id is accepted, so the device id cannot be cleared through this setter.
     */
    fun setDeviceId(value: String) {
        putString(KEY_DEVICE_ID, value)
    }

    fun getUserSessionId(): String? {
        return getString(KEY_USER_SESSION_ID)
    }

    /**
     * Passing null clears the stored session id.
     */
    fun setUserSessionId(value: String?) {
        putString(KEY_USER_SESSION_ID, value)
    }

    /**
     * Returns 0 when no session time has been saved.
     */
    fun getUserSessionTime(): Long {
        return getLong(KEY_USER_SESSION_TIME)
    }

    fun setUserSessionTime(value: Long) {
        putLong(KEY_USER_SESSION_TIME, value)
    }

    fun getPushToken(): String? {
        return getString(KEY_PUSH_TOKEN)
    }

    fun setPushToken(value: String?) {
        putString(KEY_PUSH_TOKEN, value)
    }

    fun getNotifications(): String? {
        return getString(KEY_NOTIFICATIONS)
    }

    fun setNotifications(value: String?) {
        putString(KEY_NOTIFICATIONS, value)
    }

    /**
     * For networkId "n1" the key becomes "<prefix>_n1_network_channel", so each network keeps its
     * own entry.
     */
    fun getNetworkChannel(networkId: String): String? {
        return getString("${networkId}_${KEY_NETWORK_CHANNEL}")
    }

    fun updateNetworkChannel(networkId: String, networkChannel: String?) {
        putString("${networkId}_${KEY_NETWORK_CHANNEL}", networkChannel)
    }
}
