/*
 * Gives subclasses prefixed SharedPreferences reads and writes, both for plain strings and for
 * objects stored as Gson JSON strings. Every key passes through storeKey, so a subclass only ever
 * names the part after the prefix.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

abstract class BaseStore(
    private val prefs: SharedPreferences,
    private val prefix: String = ""
) {
    /**
     * With prefix "bh_player" and key "source" this gives "bh_player_source"; the default empty
     * prefix still yields "_source".
     */
    private fun storeKey(key: String): String = "${prefix}_$key"

    protected fun putString(key: String, value: String?) =
        prefs.edit().putString(storeKey(key), value).apply()

    protected fun getString(key: String): String? =
        prefs.getString(storeKey(key), null)

    protected fun <T> putObject(key: String, header: T?) {
        // A null header makes json null, and putString with null removes the key, so passing null
        // clears the entry.
        val json = header?.let { Gson().toJson(it).toString() }
        prefs.edit().putString(storeKey(key), json).apply()
    }

    protected fun <T> getObject(key: String, value: Class<T>): T? {
        val jsonString = prefs.getString(storeKey(key), null)
        val result = jsonString?.let { Gson().fromJson(it, value) }
        return result
    }

    protected inline fun <reified T> getList(key: String): List<T>? {
        // T is reified, so Gson sees the element type and elements come back as T.
        val type = object : TypeToken<List<T>>() {}.type
        val jsonList = getString(key)
        val result: List<T>? = jsonList?.let {
            Gson().fromJson(jsonList, type)
        }
        return result;
    }
}
