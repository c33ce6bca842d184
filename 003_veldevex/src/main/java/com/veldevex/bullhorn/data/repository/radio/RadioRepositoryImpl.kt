/*
 * Keeps an in-memory list of radios, mirrors it into LiveData, and fills it from the local
 * database and from per-network fetches. Call initialize first to seed the list from the database.
 * loadNetworkRadios then merges fetched radios into the same list and writes them back to the
 * database. Because setValue is used, initialize and loadNetworkRadios must resume on the main
 * thread.
 */
package com.veldevex.bullhorn.data.repository.radio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.radio.RadioDbDataSource
import com.veldevex.bullhorn.data.database.radio.mapper.toDatabase
import com.veldevex.bullhorn.data.database.radio.mapper.toDomain
import com.veldevex.bullhorn.data.net.radio.RadioNetDataSource
import com.veldevex.bullhorn.data.net.radio.mapper.toDomain
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.utils.ImageUtils
import com.veldevex.bullhorn.utils.addOrReplace
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RadioRepositoryImpl(
    private val application: BullhornApplication,
    private val radioDbDataSource: RadioDbDataSource,
    private val radioNetDataSource: RadioNetDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : RadioRepository {

    private var _radios: MutableList<Radio> = mutableListOf()
    /**
     * Publishes the same list instance as _radios, so every later mutation is visible through this
     * value even before it is re-set.
     */
    private val radiosLiveData: MutableLiveData<List<Radio>> = MutableLiveData(_radios)

    override fun getAllRadiosLiveData(): LiveData<List<Radio>> = radiosLiveData

    override suspend fun initialize() {
        withContext(defaultDispatcher) {
            radioDbDataSource.getRadios()
        }.map { it.toDomain() }.run {
            // Appends rather than replaces, so a second call adds the database rows again.
            _radios.addAll(this)
            radiosLiveData.value = _radios
        }
    }

    override suspend fun loadNetworkRadios(networkId: String): Result<List<String>> {
        return try {
            withContext(ioDispatcher) {
                radioNetDataSource.getNetworkRadios(networkId)
                    .map { it.toDomain(networkId) }
            }.filterNotNull().run {
                // The in-memory list is updated before the database write. If caching throws, the
                // list has already changed, yet the caller gets a failure.
                updateRadios(this)
                withContext(defaultDispatcher) {
                    cacheRadios(this@run)
                }
                Result.success(map { it.id })
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    override fun getRadio(radioId: String): Radio? {
        return _radios.firstOrNull { radioId == it.id }
    }

    override fun getRadioLiveData(radioId: String?): LiveData<Radio?> {
        // Re-evaluated on every list update, so the result switches to null when no radio has the
        // id.
        return Transformations.map(radiosLiveData) { radios -> radios!!.firstOrNull { it.id == radioId } }
    }

    private fun updateRadios(radios: List<Radio>) {
        radios.forEach { radio ->
            radio.streams.forEach { stream ->
                stream.picture?.run {
                    ImageUtils.cacheUrl(application.context, this)
                }
            }
        }
        // A radio whose id matches one already held is swapped in for it. New ids are added.
        _radios.addOrReplace(radios) { first, second -> first.id == second.id }
        radiosLiveData.value = _radios
    }

    private suspend fun cacheRadios(radios: List<Radio>) {
        radioDbDataSource.updateRadios(radios.map { it.toDatabase() })
    }
}
