package com.veldevex.bullhorn.data.net.radio

import com.veldevex.bullhorn.data.net.radio.model.RadioDto

/**
 * Radios of a network, from the API.
 */
interface RadioNetDataSource {

    suspend fun getNetworkRadios(networkId: String): List<RadioDto>

    suspend fun getNetworkRadio(networkId: String, radioId: String): RadioDto
}
