/*
 * Contract for radio data: all radios and single radios as LiveData, plus a synchronous nullable
 * lookup and suspend setup and network loading.
 */
package com.veldevex.bullhorn.domain.radio

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.radio.model.Radio

interface RadioRepository {
    val allRadiosLiveData: LiveData<List<Radio>>
    fun getRadio(radioId: String): Radio?
    fun getRadioLiveData(radioId: String?): LiveData<Radio?>
    suspend fun initialize()
    /**
     * Per-network loading is wrapped in a Result, so failure is a value instead of a thrown
     * exception.
     */
    suspend fun loadNetworkRadios(networkId: String): Result<List<String>>
}
