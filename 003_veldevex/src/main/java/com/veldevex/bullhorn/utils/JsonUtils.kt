/*
 * Converts org.json values into model classes by serializing each to a string and parsing it with
 * one shared Gson instance.
 */
package com.veldevex.bullhorn.utils

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

private val gson = Gson()

internal fun <T> JSONObject.castToModel(clazz: Class<T>): T {
    return gson.fromJson(toString(0), clazz)
}

internal fun <T> JSONArray.castToModelsList(clazz: Class<T>): List<T> {
    val list = mutableListOf<T>()
    // Every element must be a JSONObject, or getJSONObject throws; an empty array gives an empty
    // list.
    for (i in 0 until length()) {
        list.add(getJSONObject(i).castToModel(clazz))
    }
    return list
}
