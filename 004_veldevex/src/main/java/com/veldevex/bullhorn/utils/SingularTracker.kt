/*
 * Reads the Singular API key and secret from manifest metadata, builds a debug-logging config that
 * forwards link data to a callback, then starts the SDK.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.veldevex.bullhorn.config.ManifestMetaData
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig

object SingularTracker {

    fun initialize(context: Context, intent: Intent, onResult: (SingularLinkResult?) -> Unit) {
        // If either credential is missing, setup stops and onResult is never invoked.
        val apiKey = ManifestMetaData.getSingularApiKey(context) ?: return
        val secret = ManifestMetaData.getSingularSecret(context) ?: return
        val config = SingularConfig(apiKey, secret)
            .withLogLevel(Log.DEBUG)
            .withSingularLink(intent) { params ->
                val result = params.deeplink?.let {
                    // A null deeplink yields a null result, which is still passed to onResult.
                    SingularLinkResult(
                        deepLink = it,
                        isDeferred = params.isDeferred
                    )
                }
                onResult(result)
            }
        try {
            Singular.init(context, config)
        } catch (e: Exception) {
            // Initialization failures are ignored
        }
    }

}
