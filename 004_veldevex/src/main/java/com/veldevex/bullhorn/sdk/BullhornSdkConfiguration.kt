/*
 * Holds the settings that BullhornSdk.initialize passes to ConfigurationProvider. A configuration
 * can be created directly or through the nested Builder, whose setters each return the same
 * builder so calls can be chained. Builder defaults are debug off, PlayerActivity as the launch
 * activity, no listener, default links, and empty deep-link scheme and host.
 */
package com.veldevex.bullhorn.sdk

import com.veldevex.bullhorn.sdk.model.BullhornSdkLinks
import com.veldevex.bullhorn.ui.player.PlayerActivity

/**
 * Bullhorn configuration
 *
 * @property debugMode Enables the debug mode
 * @property launchActivityClass Used to determine which `activity` to launch when the player action is triggered.
 * */
data class BullhornSdkConfiguration(
    val debugMode: Boolean,
    val launchActivityClass: Class<*>?,
    val listener: BullhornSdkListener?,
    val links: BullhornSdkLinks,
    val deepLinkScheme: String,
    val deepLinkHost: String
) {

    /**
     * Here launchActivityClass is non-null, so a builder-made configuration never carries null
     * there, even though the constructor accepts null.
     */
    data class Builder(
        private var debugMode: Boolean = false,
        private var launchActivityClass: Class<*> = PlayerActivity::class.java,
        private var listener: BullhornSdkListener? = null,
        private var links: BullhornSdkLinks = BullhornSdkLinks(),
        private var deepLinkScheme: String = "",
        private var deepLinkHost: String = "",
    ) {
        fun setDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }

        fun setLaunchActivityClass(launchActivityClass: Class<*>) =
            apply { this.launchActivityClass = launchActivityClass }

        fun setListener(listener: BullhornSdkListener) = apply { this.listener = listener }

        fun setLinks(links: BullhornSdkLinks) = apply { this.links = links }

        fun setDeepLinkScheme(deepLinkScheme: String) = apply { this.deepLinkScheme = deepLinkScheme }

        fun setDeepLinkHost(deepLinkHost: String) = apply { this.deepLinkHost = deepLinkHost }

        /**
         * Arguments are passed by position, and deepLinkScheme and deepLinkHost are both String.
         * Reordering either list would swap them without a compile error.
         */
        fun build() = BullhornSdkConfiguration(
            debugMode, launchActivityClass, listener, links, deepLinkScheme, deepLinkHost
        )
    }

    /**
     * DEFAULT is built once, with every Builder default.
     */
    companion object {
        /** Default configuration */
        val DEFAULT = Builder().build()
    }

}
