/*
 * Keeps the radio id list for one network, stored by the base class under the "radios" prefix and
 * restored from storage as soon as the object is built.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.radio.RadioRepository

class LibraryRadios(
    private val radioRepository: RadioRepository,
    appLocalStorage: AppLocalStorage
): LibraryIdsListStoreItem(appLocalStorage) {

    init {
        restoreValue()
    }

    override fun getStorePrefix(): String {
        return "radios"
    }

    override suspend fun loadData(): Result<List<String>> {
        // When getArg returns no "network" value, the load succeeds with an empty list rather than
        // failing.
        val networkId = getArg("network") ?: return Result.success(emptyList())
        return radioRepository.loadNetworkRadios(networkId)
    }

}
