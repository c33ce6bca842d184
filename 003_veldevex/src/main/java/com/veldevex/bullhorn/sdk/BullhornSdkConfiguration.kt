package com.veldevex.bullhorn.sdk

/**
 * Configuration of the BullhornSdk
 *
 * @param debugMode enables the debug mode.
 * @param launchActivityClass optional activity class used for launching.
 * @param listener optional global listener.
 */
data class BullhornSdkConfiguration(
    val debugMode: Boolean,
    val launchActivityClass: Class<*>?,
    val listener: BullhornSdkListener?
) {

    /**
     * Defaults are debug mode off, no launch activity and no listener. The setters take non-null
     * values, so these can't be cleared once set.
     */
    data class Builder(
        private var debugMode: Boolean = false,
        private var launchActivityClass: Class<*>? = null,
        private var listener: BullhornSdkListener? = null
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

        /**
         * Each call returns a new configuration from the current values. Later setter calls don't
         * change it.
         */
        fun build() = BullhornSdkConfiguration(
            debugMode = debugMode,
            launchActivityClass = launchActivityClass,
            listener = listener
        )

    }
}
