/*
 * Keeps radios, their streams and the links between them in three Room tables. getRadios reads
 * each radio with its linked streams. insertRadios replaces each given radio's links and upserts
 * all rows in one transaction, leaving radios that are not passed in untouched.
 */
package com.veldevex.bullhorn.data.database.app.radio

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.veldevex.bullhorn.data.database.app.radio.model.PlainRadioDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamRefDbo
import com.veldevex.bullhorn.utils.addOrReplace

@Dao
abstract class RadioDao {

    /**
     * The transaction keeps the radio rows and the linked-stream lookup consistent with each
     * other.
     */
    @Transaction
    @Query("SELECT * FROM Radio")
    abstract fun getRadios(): List<RadioDbo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlainRadios(vararg plainRadios: PlainRadioDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertRadioStreams(vararg categories: RadioStreamDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertRadioStreamRefs(vararg refs: RadioStreamRefDbo)

    /**
     * Example: r1 is linked to s1 and s2 and is saved with s2 and s3. It ends up linked to s2 and
     * s3, and the s1 row remains but is unlinked.
     */
    @Transaction
    open fun insertRadios(vararg radios: RadioDbo) {
        val plainRadios = mutableListOf<PlainRadioDbo>()
        val streams = mutableListOf<RadioStreamDbo>()
        val refs = mutableListOf<RadioStreamRefDbo>()


        radios.forEach { radio ->
            deleteRadioStreamRefs(radio.data.radioId)

            plainRadios.add(radio.data)
            // Streams are matched by streamId when they are merged into the list.
            streams.addOrReplace(radio.streams) { a, b -> a.streamId == b.streamId }
            refs.addAll(radio.streams.map {
                RadioStreamRefDbo(radioId = radio.data.radioId, streamId = it.streamId)
            })
        }

        // Radio and stream rows are written before the links that name them.
        insertRadioStreams(*streams.toTypedArray())
        insertPlainRadios(*plainRadios.toTypedArray())
        insertRadioStreamRefs(*refs.toTypedArray())
    }

    @Query("DELETE FROM RadioStreamRef WHERE radioId = :radioId")
    abstract fun deleteRadioStreamRefs(radioId: String)

}
