/*
 * Maps UserProfileParams to and from navigation arguments, using Parcelable storage for Bundles
 * and kotlinx JSON for route text.
 */
package com.veldevex.bullhorn.ui.main.navigation.type

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavType
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import kotlinx.serialization.json.Json

object UserProfileParamsType: NavType<UserProfileParams>(isNullableAllowed = false) {

    override fun put(bundle: Bundle, key: String, value: UserProfileParams) {
        bundle.putParcelable(key, value)
    }

    override fun get(bundle: Bundle, key: String): UserProfileParams {
        return bundle.getParcelable<Parcelable>(key) as UserProfileParams
    }

    override fun serializeAsValue(value: UserProfileParams): String {
        // The JSON comes from the class's generated serializer, so only its serializable
        // properties appear in the route.
        return Uri.encode(Json.encodeToString(UserProfileParams.serializer(), value))
    }

    override fun parseValue(value: String): UserProfileParams {
        return Json.decodeFromString(UserProfileParams.serializer(), value)
    }
}
