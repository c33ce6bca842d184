/*
 * Keeps app-wide identifiers, flags and settings in the shared app preferences, each as a thin
 * property or a getter/update pair over BaseStore's typed helpers. String values accept null to
 * clear them, while numeric values read 0 when unset.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.veldevex.bullhorn.domain.settings.model.DevSettings

class CommonStore(prefs: SharedPreferences, prefix: String) : BaseStore(prefs, prefix) {

    companion object {
        private const val KEY_FIRST_LAUNCH = "first_launch"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_USER_SESSION_ID = "user_session_id"
        private const val KEY_USER_SESSION_TIME = "user_session_time"
        private const val KEY_PUSH_TOKEN = "push_token"
        private const val KEY_NOTIFICATIONS = "notifications"
        private const val KEY_NETWORK_CHANNEL = "network_channel"
        private const val KEY_DEV_SETTINGS = "dev_settings"
        private const val KEY_NIGHT_MODE = "night_mode"
    }

    /**
     * Reads true while the key is unset, so it stays true until setFirstLaunch writes false.
     */
    val isFirstLaunch: Boolean
        get() = getBoolean(KEY_FIRST_LAUNCH, true)

    fun setFirstLaunch() {
        putBoolean(KEY_FIRST_LAUNCH, false)
    }

    var deviceId: String?
        get() = getString(KEY_DEVICE_ID)
        set(value) {
            putString(KEY_DEVICE_ID, value)
        }

    /**
     * Setting null clears the stored session id.
     */
    var userSessionId: String?
        get() = getString(KEY_USER_SESSION_ID)
        set(value) {
            putString(KEY_USER_SESSION_ID, value)
        }

    /**
     * Reads 0 when no time has been stored.
     */
    var userSessionTime: Long
        get() = getLong(KEY_USER_SESSION_TIME)
        set(value) {
            putLong(KEY_USER_SESSION_TIME, value)
        }

    var pushToken: String?
        get() = getString(KEY_PUSH_TOKEN)
        set(value) {
            putString(KEY_PUSH_TOKEN, value)
        }

    var notifications: String?
        get() = getString(KEY_NOTIFICATIONS)
        set(value) {
            putString(KEY_NOTIFICATIONS, value)
        }

    /**
     * The network id is put in front of the fixed key, so each network has its own entry: id abc
     * maps to bh_common_abc_network_channel once the store prefix is added.
     */
    fun getNetworkChannel(networkId: String): String? {
        val key = "${networkId}_${KEY_NETWORK_CHANNEL}"
        return getString(key)
    }

    /**
     * Must build the same key as getNetworkChannel, and passing null removes that network's entry.
     */
    fun updateNetworkChannel(networkId: String, networkChannel: String?) {
        val key = "${networkId}_${KEY_NETWORK_CHANNEL}"
        putString(key, networkChannel)
    }

    /**
     * Null when nothing is stored or the stored JSON no longer parses as DevSettings.
     */
    val devSettings: DevSettings?
        get() = getObject(KEY_DEV_SETTINGS, DevSettings::class.java)

    fun updateDevSettings(settings: DevSettings) {
        putObject(KEY_DEV_SETTINGS, settings)
    }

    /**
     * Null while no mode is stored (getInt reads an unset key as 0, a mode the app never stores).
     */
    val nightMode: Int?
        get() {
            val nightModeInt = getInt(KEY_NIGHT_MODE)
            return nightModeInt.takeIf { it != 0 }
        }

    fun updateNightMode(value: Int) {
        putInt(KEY_NIGHT_MODE, value)
    }
}
