/*
 * Bridges MainScreenParams to the navigation library, storing it in Bundles as a Parcelable and
 * writing it into routes as percent-encoded JSON that parseValue reads back.
 */
package com.veldevex.bullhorn.ui.main.navigation.type

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavType
import com.veldevex.bullhorn.ui.main.navigation.param.MainScreenParams
import kotlinx.serialization.json.Json

object MainScreenParamsType: NavType<MainScreenParams>(isNullableAllowed = false) {

    override fun put(bundle: Bundle, key: String, value: MainScreenParams) {
        bundle.putParcelable(key, value)
    }

    override fun get(bundle: Bundle, key: String): MainScreenParams {
        return bundle.getParcelable<Parcelable>(key) as MainScreenParams
    }

    override fun serializeAsValue(value: MainScreenParams): String {
        // Uri.encode percent-encodes JSON characters such as braces and quotes so the text can sit
        // inside a route.
        return Uri.encode(Json.encodeToString(MainScreenParams.serializer(), value))
    }

    override fun parseValue(value: String): MainScreenParams {
        return Json.decodeFromString(MainScreenParams.serializer(), value)
    }
}
