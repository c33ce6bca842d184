/*
 * Fetches a network's radios through the api, passing each response through convert() and data();
 * the class keeps no state beyond the api it is given.
 */
package com.veldevex.bullhorn.data.net.radio

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.radio.model.RadioDto
import com.veldevex.bullhorn.data.net.response.convert

class RadioNetDataSourceImpl(
        private val api: Api
) : RadioNetDataSource {

    override suspend fun getNetworkRadios(networkId: String): List<RadioDto> =
            api.getNetworkRadios(networkId).convert().data()

    /**
     * Both ids go to the api unchanged, and the same convert-then-data chain yields a single
     * RadioDto.
     */
    override suspend fun getNetworkRadio(networkId: String, radioId: String): RadioDto =
            api.getNetworkRadio(networkId, radioId).convert().data()
}
