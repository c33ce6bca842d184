/*
 * Keeps an in-memory list of radios, seeded from the database by initialize and merged with
 * network results by loadNetworkRadios. The list is republished through LiveData after each
 * change. getRadio reads the list directly, while getRadioLiveData gives a per-id view that
 * re-emits on every republish. Methods that set LiveData.value must run on the main thread.
 */
package com.veldevex.bullhorn.data.repository.radio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.app.radio.RadioDbDataSource
import com.veldevex.bullhorn.data.database.app.radio.mapper.toDatabase
import com.veldevex.bullhorn.data.database.app.radio.mapper.toDomain
import com.veldevex.bullhorn.data.net.radio.RadioNetDataSource
import com.veldevex.bullhorn.data.net.radio.mapper.toDomain
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.image.ImageUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RadioRepositoryImpl(private val application: BullhornApplication,
                          private val radioDbDataSource: RadioDbDataSource,
                          private val radioNetDataSource: RadioNetDataSource,
                          private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
                          private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : RadioRepository {

    private val _radios: MutableList<Radio> = mutableListOf()

    /**
     * The LiveData holds the same mutable list instance, so each setValue republishes that one
     * object rather than a copy.
     */
    private val radiosLiveData = MutableLiveData<List<Radio>>(_radios)

    override val allRadiosLiveData: LiveData<List<Radio>> get() = radiosLiveData

    override suspend fun initialize() {
        withContext(defaultDispatcher) {
            radioDbDataSource.getRadios()
        }
            .map { it.toDomain() }
            .also {
                // Appends without clearing, so calling initialize twice duplicates every stored
                // radio.
                _radios.addAll(it)
                radiosLiveData.value = _radios
            }
    }

    /**
     * Any exception from the network, mapping or database step becomes a failed Result instead of
     * being thrown.
     */
    override suspend fun loadNetworkRadios(networkId: String): Result<List<String>> = runCatching {
        // Fetch radios from the source
        val networkRadios = withContext(ioDispatcher) {
            // Entries whose mapping yields null are dropped. For example, three fetched entries
            // with one unmappable give two radios and two returned ids.
            radioNetDataSource.getNetworkRadios(networkId)
                .map { it.toDomain(networkId) }
        }.filterNotNull()

        // Update local entities and cache them
        updateRadios(networkRadios)
        // Runs after the in-memory update, so a database failure still leaves the new radios
        // visible while the Result reports failure.
        withContext(defaultDispatcher) {
            cacheRadios(networkRadios)
        }

        // Return the ids of the loaded radios
        networkRadios.map { it.id }
    }

    override fun getRadio(radioId: String): Radio? =
        _radios.firstOrNull { it.id == radioId }

    /**
     * A null or unknown id maps to null on every emission.
     */
    override fun getRadioLiveData(radioId: String?): LiveData<Radio?> =
        radiosLiveData.map { list ->
            list.firstOrNull { it.id == radioId }
        }

    private fun updateRadios(radios: List<Radio>) {
        radios.forEach { radio ->
            radio.streams.forEach { stream ->
                ImageUtils.cacheImage(application.context, stream.picture.medium)
            }
        }

        // Entries are matched by id using the given predicate.
        _radios.addOrReplace(radios) { a, b -> a.id == b.id }
        radiosLiveData.value = _radios
    }

    private suspend fun cacheRadios(radios: List<Radio>) {
        radioDbDataSource.updateRadios(
            radios.map { radio -> radio.toDatabase() }
        )
    }
}
