/*
 * Delegates to the database's radio DAO. updateRadios spreads the list into one transactional
 * insert, which upserts rows and never removes radios left out of the list.
 */
package com.veldevex.bullhorn.data.database.app.radio

import com.veldevex.bullhorn.data.database.app.AppDatabase
import com.veldevex.bullhorn.data.database.app.radio.model.RadioDbo

class RadioDbDataSourceImpl(
    private val database: AppDatabase
)
    : RadioDbDataSource {

    override suspend fun getRadios(): List<RadioDbo> {
        return database.radioDao().getRadios()
    }

    override suspend fun updateRadios(radios: List<RadioDbo>) {
        database.radioDao().insertRadios(*radios.toTypedArray())
    }

}
