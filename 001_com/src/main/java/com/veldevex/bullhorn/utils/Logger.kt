/*
 * Configures the shared Log tag and verbose mode, and prints debug lines through the Android log.
 */
package com.veldevex.bullhorn.utils

import com.telvovia.commonlib.utils.Log

internal object Logger {

    private val enabled = true

    private var advancedLogging: Boolean? = null

    fun setupLogger() = setupLogger(true)

    private fun setupLogger(advancedLogging: Boolean) {
        // advancedLogging starts as null, so the first call always applies its settings, and
        // repeat calls with the same value do nothing.
        if (this.advancedLogging != advancedLogging) {
            this.advancedLogging = advancedLogging
            Log.setTag("bullhorn_sdk")
            Log.setVerboseLoggingEnabled(advancedLogging)
        }
    }

    /**
     * This uses the "dbg" tag, not the tag set in setupLogger.
     */
    fun print(text: String) {
        if (enabled) {
            android.util.Log.d(
                "dbg",
                text
            )
        }
    }
}
