/*
 * Converts org.json values into model classes by turning each object into a string and parsing it
 * with one shared Gson instance.
 */
package com.veldevex.bullhorn.utils

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

private val gson = Gson()

internal fun <T> JSONObject.castToModel(clazz: Class<T>): T =
    gson.fromJson(toString(0), clazz)

internal fun <T> JSONArray.castToModelsList(clazz: Class<T>): List<T> {
    val theList = ArrayList<T>()
    for (i in 0 until length()) {
        // getJSONObject throws a JSONException if an element is not an object, so the whole
        // conversion fails.
        theList.add(gson.fromJson(getJSONObject(i).toString(0), clazz))
    }
    return theList
}
