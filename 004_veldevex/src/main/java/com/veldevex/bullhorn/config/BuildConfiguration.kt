/*
 * Chooses the build variant and API base URLs from the manifest flavor. initialize must run before
 * any getter, because reading the lateinit data earlier throws. The token is never set here, so it
 * stays null.
 */
package com.veldevex.bullhorn.config

import android.content.Context

object BuildConfiguration {
    enum class BuildVariant {
        Prod,
        QA
    }

    val buildVariant get() = data.buildVariant
    val apiUrl get() = data.apiUrl
    val interactiveApiUrl get() = data.interactiveApiUrl
    val sdkApiUrl get() = data.sdkApiUrl
    val token get() = data.token

    fun initialize(context: Context) {
        data = if (ManifestMetaData.isProductionFlavor(context)) {
            Data(BuildVariant.Prod, "https://api.vendor.example")
        } else {
            Data(BuildVariant.QA, "https://qa-www.vendor.example")
        }
    }

    private lateinit var data: Data

    private data class Data(
        val buildVariant: BuildVariant,
        val apiHost: String,
        val token: String? = null
    ) {
        /**
         * The URLs are derived from apiHost once at construction; for example, host "h" gives
         * "h/v1/".
         */
        val apiUrl = "${apiHost}/v1/"
        val interactiveApiUrl = "${apiHost}/interactive/v1/"
        val sdkApiUrl = "${apiHost}/sdk/v1/"
    }
}
