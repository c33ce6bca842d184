/*
 * Holds the settings the SDK runs with and provides a chainable builder for assembling them. Each
 * Builder setter changes one private field and returns the same builder, so calls chain in any
 * order before build() copies the current values into a new configuration.
 */
package com.veldevex.bullhorn.sdk

import com.veldevex.bullhorn.sdk.model.BullhornSdkLinks
import com.veldevex.bullhorn.ui.player.PlayerActivity

data class BullhornSdkConfiguration(
    val debugMode: Boolean,
    val launchActivityClass: Class<*>?,
    val listener: BullhornSdkListener?,
    val links: BullhornSdkLinks,
    val deepLinkScheme: String,
    val deepLinkHost: String
) {

    /**
     * The launch activity defaults to PlayerActivity and cannot be set to null here, so built
     * configurations never carry a null launchActivityClass.
     */
    data class Builder(
        private var debugMode: Boolean = false,
        private var launchActivityClass: Class<*> = PlayerActivity::class.java,
        private var listener: BullhornSdkListener? = null,
        private var links: BullhornSdkLinks = BullhornSdkLinks(),
        private var deepLinkScheme: String = "",
        private var deepLinkHost: String = ""
    ) {
        fun setDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }
        fun setLaunchActivityClass(launchActivityClass: Class<*>) = apply { this.launchActivityClass = launchActivityClass }
        fun setListener(listener: BullhornSdkListener) = apply { this.listener = listener }
        fun setLinks(links: BullhornSdkLinks) = apply { this.links = links }
        fun setDeepLinkScheme(deepLinkScheme: String) = apply { this.deepLinkScheme = deepLinkScheme }
        fun setDeepLinkHost(deepLinkHost: String) = apply { this.deepLinkHost = deepLinkHost }
        /**
         * Each call creates a new configuration, so setter calls made afterwards leave earlier
         * results unchanged.
         */
        fun build() = BullhornSdkConfiguration(
            debugMode,
            launchActivityClass,
            listener,
            links,
            deepLinkScheme,
            deepLinkHost
        )
    }

    companion object {
        /**
         * Created once, using every builder default: debug mode off and no listener.
         */
        val DEFAULT = Builder().build()
    }
}
