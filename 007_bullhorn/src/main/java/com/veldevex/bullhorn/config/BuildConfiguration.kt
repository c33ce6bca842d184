/*
 * Holds the build variant, base URLs and optional token for the running flavor. `initialize` must
 * run before any getter, because every getter reads the lateinit `data` and throws if it was never
 * set.
 */
package com.veldevex.bullhorn.config

import android.content.Context

object BuildConfiguration {

    enum class BuildVariant {
        Prod,
        QA
    }

    private data class Data(
        val buildVariant: BuildVariant,
        val host: String,
        val apiHost: String,
        val token: String? = null,
    ) {
        /**
         * Each derived URL appends a path ending in a slash to its host, so an apiHost of X gives
         * apiUrl X/v1/.
         */
        val apiUrl:String = "$apiHost/v1/"
        val interactiveApiUrl: String = "$apiHost/interactive/v1/"
        val sdkApiUrl: String = "$apiHost/sdk/v1/"
        val configApiUrl: String = "$host/"
    }

    private lateinit var data: Data

    val buildVariant: BuildVariant
        get() = data.buildVariant

    val apiUrl: String
        get() = data.apiUrl

    val interactiveApiUrl: String
        get() = data.interactiveApiUrl

    val sdkApiUrl: String
        get() = data.sdkApiUrl

    val configApiUrl: String
        get() = data.configApiUrl

    val token: String?
        get() = data.token


    fun initialize(context: Context) {
        data = when {
            // Any flavor that is not production falls back to QA, where host and apiHost are the
            // same.
            ManifestMetaData.isProductionFlavor(context) ->
                Data(
                    buildVariant = BuildVariant.Prod,
                    host = "https://site.example",
                    apiHost = "https://api.site.example",
                )

            else -> Data(
                buildVariant = BuildVariant.QA,
                host = "https://qa-www.site.example",
                apiHost = "https://qa-www.site.example",
            )
        }
        // A system property replaces both hosts while keeping the variant and token. Trailing
        // slashes are trimmed so the URLs above get no double slash: X/ gives apiUrl X/v1/.
        System.getProperty("bullhorn.api.host")?.let { data = data.copy(host = it.trimEnd('/'), apiHost = it.trimEnd('/')) }
    }

}
