/*
 * Supplies a network's radio list as a library item: construction calls restoreValue, and loadData
 * reads the "network" argument and fetches that network's radios from RadioRepository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.radio.RadioRepository

class LibraryRadios(private val radioRepository: RadioRepository, appLocalStorage: AppLocalStorage) : LibraryLoadStoreItem<List<String>>(appLocalStorage) {

    init {
        restoreValue()
    }

    override fun getStorePrefix() = "radios"

    override suspend fun loadData(): Result<List<String>> {
        // If no "network" argument is set, the result is an empty successful list rather than a
        // failure.
        return getArg("network")?.let { networkId ->
            radioRepository.loadNetworkRadios(networkId)
        } ?: Result.success(emptyList())
    }

}
