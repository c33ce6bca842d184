/*
 * Holds process-wide API settings chosen once from the manifest build flavor; initialize must run
 * before any getter, since each getter reads the lateinit data and throws
 * UninitializedPropertyAccessException until it is set.
 */
package com.veldevex.bullhorn.config

import android.content.Context

object BuildConfiguration {

    private const val QA_API_URL = "https://qa-www.podcast-host.example"
    private const val PROD_API_URL = "https://api.podcast-host.example"

    enum class BuildVariant {
        Prod,
        QA,
    }

    private lateinit var data: Data

    fun initialize(context: Context) {
        // Any flavor other than "prod", including "qa" or an unknown value, falls through to QA.
        data = if (ManifestMetaData.isProductionFlavor(context)) {
            Data(BuildVariant.Prod, PROD_API_URL)
        } else {
            Data(BuildVariant.QA, QA_API_URL)
        }
    }

    val buildVariant: BuildVariant
        get() = data.buildVariant

    val apiUrl: String
        get() = data.apiUrl

    val interactiveApiUrl: String
        get() = data.interactiveApiUrl

    val sdkApiUrl: String
        get() = data.sdkApiUrl

    val token: String?
        get() = data.token

    /**
     * Each endpoint is the host plus a fixed path, so every host gives the same /v1/,
     * /interactive/v1/ and /sdk/v1/ layout; token stays null because initialize passes none.
     */
    private data class Data(val buildVariant: BuildVariant, val apiHost: String, val token: String? = null) {
        val apiUrl = "${apiHost}/v1/"
        val interactiveApiUrl = "${apiHost}/interactive/v1/"
        val sdkApiUrl = "${apiHost}/sdk/v1/"
    }
}
