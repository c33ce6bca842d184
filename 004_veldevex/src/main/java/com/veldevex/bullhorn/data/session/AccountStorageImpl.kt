/*
 * Stores one account as encrypted JSON in a preferences DataStore. updateAccount serializes the
 * account with Gson, encrypts the text with an AesEncryptor under a fixed alias, and writes it
 * under a single key. getAccount reads that key, decrypts and parses it, and removes the stored
 * value if parsing fails. Both methods share the same DataStore file and key.
 */
package com.veldevex.bullhorn.data.session

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.veldevex.bullhorn.data.session.model.AccountDbo
import com.veldevex.bullhorn.utils.AesEncryptor
import com.veldevex.bullhorn.utils.Log
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

private val Context.sessionDataStore: DataStore<Preferences> by preferencesDataStore(name = "bh_session")

class AccountStorageImpl(
    context: Context,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : AccountDbDataSource {
    private val dataStore: DataStore<Preferences> = context.sessionDataStore
    private val gson = Gson()
    private val encryptor = AesEncryptor(KEY_ALIAS)

    // Returns null when nothing is stored or when the decrypted text cannot be parsed. The work
    // runs on defaultDispatcher.
    override suspend fun getAccount(): AccountDbo? = withContext(defaultDispatcher) {
        // first() takes one snapshot of the preferences and does not keep watching for later
        // changes.
        val cipher = dataStore.data.map { prefs -> prefs[KEY_SESSION] }.first()
        cipher?.let {
            val serialized = encryptor.decrypt(it)
            runCatching { gson.fromJson(serialized, AccountDbo::class.java) }
                .onFailure { error ->
                    Log.e("Failed to restore account, clearing session", error)
                    // With the bad entry removed, the next call returns null instead of failing on
                    // the same data again.
                    dataStore.edit { prefs -> prefs.remove(KEY_SESSION) }
                }
                .getOrNull()
        }
    }

    override suspend fun updateAccount(account: AccountDbo) {
        val serialized = gson.toJson(account)
        val encrypted = encryptor.encrypt(serialized)
        // Overwrites any session stored earlier.
        dataStore.edit { prefs ->
            prefs[KEY_SESSION] = encrypted
        }
    }

    companion object {
        private const val KEY_ALIAS = "bh_session_key"
        private val KEY_SESSION = stringPreferencesKey("session")
    }
}
