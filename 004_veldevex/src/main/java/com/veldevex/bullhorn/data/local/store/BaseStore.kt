/*
 * Wraps one SharedPreferences instance with typed getters and setters that prefix every key, and
 * stores objects as Gson JSON strings. Each put opens its own editor and calls apply(), so the
 * in-memory value changes at once while the disk write runs in the background.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type

abstract class BaseStore(private val prefs: SharedPreferences, private val prefix: String = "") {

    /**
     * Joins the prefix and the key with an underscore, so prefix bh_player and key autoplay give
     * bh_player_autoplay.
     */
    private fun storeKey(key: String) = "${prefix}_${key}"

    fun putString(key: String, value: String?) {
        prefs.edit()
            .putString(storeKey(key), value)
            .apply()
    }

    fun getString(key: String): String? = prefs.getString(storeKey(key), null)

    fun putLong(key: String, value: Long) {
        prefs.edit()
            .putLong(storeKey(key), value)
            .apply()
    }

    /**
     * An unset key reads as 0, the same as a stored 0.
     */
    fun getLong(key: String): Long = prefs.getLong(storeKey(key), 0)

    fun putInt(key: String, value: Int) {
        prefs.edit()
            .putInt(storeKey(key), value)
            .apply()
    }

    fun getInt(key: String): Int = prefs.getInt(storeKey(key), 0)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit()
            .putBoolean(storeKey(key), value)
            .apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(storeKey(key), defValue)

    /**
     * A null value writes a null string, which SharedPreferences treats as removing the key.
     */
    fun <T> putObject(key: String, header: T?) {
        prefs.edit()
            .putString(storeKey(key), if (header != null) Gson().toJson(header).toString() else null)
            .apply()
    }

    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val json = prefs.getString(storeKey(key), null)
        return if (json != null) {
            try {
                Gson().fromJson(json, clazz)
            } catch (exception: Exception) {
                // Unparsable stored JSON is treated as absent
                null
            }
        } else
            null
    }

    /**
     * The Type overload lets Gson parse generic targets, such as a list of models, with their type
     * arguments intact.
     */
    fun <T> getObject(key: String, type: Type): T? {
        val json = prefs.getString(storeKey(key), null)
        return if (json != null) {
            try {
                Gson().fromJson(json, type)
            } catch (exception: Exception) {
                // Unparsable stored JSON is treated as absent
                null
            }
        } else
            null
    }
}
