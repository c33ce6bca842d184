/*
 * Carries CategoryProfileParams as a non-nullable navigation argument: put and get keep it in a
 * Bundle as a Parcelable, while serializeAsValue and parseValue turn it into and out of JSON for
 * route strings.
 */
package com.veldevex.bullhorn.ui.main.navigation.type

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavType
import com.veldevex.bullhorn.ui.main.navigation.param.CategoryProfileParams
import kotlinx.serialization.json.Json

object CategoryProfileParamsType: NavType<CategoryProfileParams>(isNullableAllowed = false) {

    override fun put(bundle: Bundle, key: String, value: CategoryProfileParams) {
        bundle.putParcelable(key, value)
    }

    override fun get(bundle: Bundle, key: String): CategoryProfileParams {
        // A missing key gives null, and the cast to the non-null type then throws instead of
        // returning it.
        return bundle.getParcelable<Parcelable>(key) as CategoryProfileParams
    }

    override fun serializeAsValue(value: CategoryProfileParams): String {
        return Uri.encode(Json.encodeToString(CategoryProfileParams.serializer(), value))
    }

    override fun parseValue(value: String): CategoryProfileParams {
        return Json.decodeFromString(CategoryProfileParams.serializer(), value)
    }
}
