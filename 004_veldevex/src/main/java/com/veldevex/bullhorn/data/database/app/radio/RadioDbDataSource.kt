/*
 * Suspend contract for reading stored radios with their streams and for saving a list of them.
 */
package com.veldevex.bullhorn.data.database.app.radio

import com.veldevex.bullhorn.data.database.app.radio.model.RadioDbo

interface RadioDbDataSource {
    suspend fun getRadios(): List<RadioDbo>
    suspend fun updateRadios(radios: List<RadioDbo>)
}
