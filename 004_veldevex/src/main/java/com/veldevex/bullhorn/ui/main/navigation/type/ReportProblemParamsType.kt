/*
 * Gives the navigation library a non-nullable argument type for ReportProblemParams: Bundles hold
 * it as a Parcelable, and routes hold its JSON form, percent-encoded on the way out.
 */
package com.veldevex.bullhorn.ui.main.navigation.type

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavType
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import kotlinx.serialization.json.Json

object ReportProblemParamsType: NavType<ReportProblemParams>(isNullableAllowed = false) {

    override fun put(bundle: Bundle, key: String, value: ReportProblemParams) {
        bundle.putParcelable(key, value)
    }

    override fun get(bundle: Bundle, key: String): ReportProblemParams {
        // The cast fails with an exception if the key is absent or holds a Parcelable of another
        // class.
        return bundle.getParcelable<Parcelable>(key) as ReportProblemParams
    }

    override fun serializeAsValue(value: ReportProblemParams): String {
        return Uri.encode(Json.encodeToString(ReportProblemParams.serializer(), value))
    }

    override fun parseValue(value: String): ReportProblemParams {
        return Json.decodeFromString(ReportProblemParams.serializer(), value)
    }
}
