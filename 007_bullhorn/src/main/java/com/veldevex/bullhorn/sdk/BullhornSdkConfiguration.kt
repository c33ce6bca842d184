/*
 * Holds the SDK settings as an immutable value, produced by a fluent Builder. Each setter returns
 * the same builder so calls can be chained, and build() copies the builder's current values into a
 * new configuration.
 */
package com.veldevex.bullhorn.sdk

import com.veldevex.bullhorn.ui.player.PlayerActivity

data class BullhornSdkConfiguration(
    val debugMode: Boolean,
    val launchActivityClass: Class<*>?,
    val listener: BullhornSdkListener?,
    val deepLinkScheme: String,
    val deepLinkHost: String,
) {

    /**
     * Every field starts with a default, so build() works even if no setter was called. The launch
     * activity defaults to PlayerActivity, and the listener stays null unless setListener is
     * called.
     */
    data class Builder(
        private var debugMode: Boolean = false,
        private var launchActivityClass: Class<*> = PlayerActivity::class.java,
        private var listener: BullhornSdkListener? = null,
        private var deepLinkScheme: String = "",
        private var deepLinkHost: String = "",
    ) {

        fun setDebugMode(debugMode: Boolean) = apply {
            this.debugMode = debugMode
        }

        fun setLaunchActivityClass(launchActivityClass: Class<*>) = apply {
            this.launchActivityClass = launchActivityClass
        }

        fun setListener(listener: BullhornSdkListener) = apply {
            this.listener = listener
        }

        fun setDeepLinkScheme(deepLinkScheme: String) = apply {
            this.deepLinkScheme = deepLinkScheme
        }

        fun setDeepLinkHost(deepLinkHost: String) = apply {
            this.deepLinkHost = deepLinkHost
        }

        fun build() = BullhornSdkConfiguration(
            debugMode, launchActivityClass, listener, deepLinkScheme, deepLinkHost
        )
    }

    companion object {
        /**
         * Built from an untouched Builder, so it carries exactly the builder's defaults.
         */
        val DEFAULT: BullhornSdkConfiguration = Builder().build()
    }
}
