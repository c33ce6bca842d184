/*
 * Tagged logging wrapper: d and i print only after setupLogger turns on debug mode, while w and e
 * print whenever enabled is true.
 */
package com.veldevex.bullhorn.utils

internal object Log {

    private val TAG = "bullhorn_sdk"
    private var enabled = true
    private var debugMode = false

    fun setupLogger(debugMode: Boolean) {
        Log.debugMode = debugMode
        com.telvovia.commonlib.utils.Log.setTag(TAG)
        // Verbose output in the library logger follows the same enabled-and-debug rule as d and i.
        com.telvovia.commonlib.utils.Log.setVerboseLoggingEnabled(this@Log.enabled && debugMode)
    }

    fun d(text: String) { if (enabled && debugMode) android.util.Log.d(TAG, text) }

    fun i(text: String) { if (enabled && debugMode) android.util.Log.i(TAG, text) }

    fun w(text: String) { if (enabled) android.util.Log.w(TAG, text) }

    fun w(text: String, e: Throwable) { if (enabled) android.util.Log.w(TAG, text, e) }

    fun e(text: String) { if (enabled) android.util.Log.e(TAG, text) }

    fun e(text: String, e: Throwable) { if (enabled) android.util.Log.e(TAG, text, e) }
}
