/*
 * Holds one process-wide set of SDK dev options, starting from defaults, which set replaces and
 * get returns.
 */
package com.veldevex.bullhorn.data.repository.app

import com.veldevex.bullhorn.sdk.model.BullhornSdkDevOptions

object DevOptionsProvider {

    private var devOptions = BullhornSdkDevOptions()

    fun set(devOptions: BullhornSdkDevOptions) {
        this.devOptions = devOptions
    }

    fun get(): BullhornSdkDevOptions {
        return devOptions
    }
}
