/*
 * Holds the process-wide SDK configuration, starting as DEFAULT until set replaces it.
 */
package com.veldevex.bullhorn.config

import com.veldevex.bullhorn.sdk.BullhornSdkConfiguration

object ConfigurationProvider {
    private var config: BullhornSdkConfiguration = BullhornSdkConfiguration.DEFAULT

    fun set(config: BullhornSdkConfiguration) {
        this.config = config
    }

    fun get(): BullhornSdkConfiguration {
        return config
    }
}
