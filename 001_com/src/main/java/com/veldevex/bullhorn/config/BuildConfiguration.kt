/*
 * Holds build-dependent API endpoints and network ids, chosen once from the manifest flavor.
 * initialize(context) picks either the Prod or the QA Data record, and every accessor reads from
 * it. Because the field is lateinit, any read before initialize throws
 * UninitializedPropertyAccessException. The three API URLs are built by appending fixed paths to
 * the host.
 */
package com.veldevex.bullhorn.config

import android.content.Context

object BuildConfiguration {

    private const val FOX_PROD_NETWORK_ID = "YOUR_PROD_NETWORK_ID"
    private const val FOX_QA_NETWORK_ID = "YOUR_QA_NETWORK_ID"

    enum class BuildVariant {
        Prod, QA
    }

    private data class Data(
        val buildVariant: BuildVariant,
        val apiHost: String,
        val networkId: String,
        val liveNetworkId: String,
        val token: String? = null,
        val liveEnabled: Boolean = false
    ) {
        val apiUrl: String = "$apiHost/v1/"
        val interactiveApiUrl: String = "$apiHost/interactive/v1/"
        val sdkApiUrl: String = "$apiHost/sdk/v1/"
    }

    private lateinit var data: Data

    fun isQA() = (data.buildVariant == BuildVariant.QA)

    fun isProd() = (data.buildVariant == BuildVariant.Prod)

    val apiUrl: String
        get() = data.apiUrl

    val interactiveApiUrl: String
        get() = data.interactiveApiUrl

    val sdkApiUrl: String
        get() = data.sdkApiUrl

    val networkId: String
        get() = data.networkId

    val liveNetworkId: String
        get() = data.liveNetworkId

    val token: String?
        get() = data.token

    val liveEnabled: Boolean
        get() = data.liveEnabled

    fun initialize(context: Context) {
        // Any flavor value other than "prod" selects the QA record, and a missing flavor entry
        // counts as "prod". In both branches token stays null, liveEnabled stays false and
        // liveNetworkId equals networkId.
        data = if (ManifestMetaData.isProductionFlavor(context))
            Data(
                buildVariant = BuildVariant.Prod,
                apiHost = "https://podcasts.example",
                networkId = FOX_PROD_NETWORK_ID,
                liveNetworkId = FOX_PROD_NETWORK_ID
            )
        else
            Data(
                buildVariant = BuildVariant.QA,
                apiHost = "https://qa-www.podcasts.example",
                networkId = FOX_QA_NETWORK_ID,
                liveNetworkId = FOX_QA_NETWORK_ID
            )
    }
}
