/*
 * Base for the typed stores: it scopes each key with the store's prefix and reads or writes
 * SharedPreferences. Objects are kept as Gson JSON strings.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences

import com.google.gson.Gson

import java.lang.reflect.Type

abstract class BaseStore(private val prefs: SharedPreferences, private val prefix: String = "") {

    /**
     * With prefix "bh_player" and key "autoplay" this gives "bh_player_autoplay". An empty prefix
     * still adds the underscore, giving "_autoplay".
     */
    private fun storeKey(key: String): String = "${prefix}_$key"

    fun putString(key: String, value: String?) {
        // apply() writes to disk in the background, so a failed write is not reported to the
        // caller.
        prefs.edit().putString(storeKey(key), value).apply()
    }

    fun getString(key: String): String? {
        return prefs.getString(storeKey(key), null)
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(storeKey(key), value).apply()
    }

    /**
     * A key that was never set reads as 0, the same as a stored zero.
     */
    fun getLong(key: String): Long {
        return prefs.getLong(storeKey(key), 0L)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(storeKey(key), value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(storeKey(key), defValue)
    }

    /**
     * A null header stores a null string, which SharedPreferences treats as removing the key.
     */
    fun <T : Any> putObject(key: String, header: T?) {
        val value = if (header != null) Gson().toJson(header).toString() else null
        prefs.edit().putString(storeKey(key), value).apply()
    }

    fun <T : Any> getObject(key: String, clazz: Class<T>): T? {
        // A missing key and JSON that cannot be parsed both give null, so old or damaged data
        // never throws.
        return prefs.getString(storeKey(key), null)?.let {
            try {
                Gson().fromJson(it, clazz)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * This overload takes a full Type, so generic targets such as lists keep their element type.
     */
    fun <T : Any> getObject(key: String, type: Type): T? {
        return prefs.getString(storeKey(key), null)?.let {
            try {
                Gson().fromJson<T>(it, type)
            } catch (e: Exception) {
                null
            }
        }
    }
}
