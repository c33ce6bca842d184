/*
 * Keeps the list of radio ids for one network, under the "radios" store prefix, and loads it from
 * the radio repository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.radio.RadioRepository

class LibraryRadios(
    private val radioRepository: RadioRepository,
    appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(appLocalStorage) {

    override val storePrefix: String
        get() = "radios"

    init {
        // Runs in init so any stored list is set before the first load.
        restoreValue()
    }

    override suspend fun loadData(): Result<List<String>> {
        // Without a "network" argument the load succeeds with an empty list instead of failing.
        val networkId = getArg("network") ?: return Result.success(emptyList())
        return radioRepository.loadNetworkRadios(networkId)
    }
}
