// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: parsed document.
package com.tanasi.jsonapi.bodies

import org.json.JSONArray
import org.json.JSONObject

/** A parsed JSON:API document: primary [data] mapped to the model, the rest as JSON. */
class JsonApiBody<T>(
    val data: T?,
    val included: JSONArray? = null,
    val meta: JSONObject? = null,
    val links: JSONObject? = null,
)
