/*
 * Lets PostDetailsParams be passed as a required navigation argument, kept as a Parcelable in
 * Bundles and written as JSON through its generated serializer when placed in a route.
 */
package com.veldevex.bullhorn.ui.main.navigation.type

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavType
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import kotlinx.serialization.json.Json

object PostDetailsParamsType: NavType<PostDetailsParams>(isNullableAllowed = false) {

    override fun put(bundle: Bundle, key: String, value: PostDetailsParams) {
        bundle.putParcelable(key, value)
    }

    override fun get(bundle: Bundle, key: String): PostDetailsParams {
        return bundle.getParcelable<Parcelable>(key) as PostDetailsParams
    }

    override fun serializeAsValue(value: PostDetailsParams): String {
        return Uri.encode(Json.encodeToString(PostDetailsParams.serializer(), value))
    }

    override fun parseValue(value: String): PostDetailsParams {
        // Uses the default Json configuration, so malformed text or keys the serializer does not
        // declare throw a SerializationException.
        return Json.decodeFromString(PostDetailsParams.serializer(), value)
    }
}
