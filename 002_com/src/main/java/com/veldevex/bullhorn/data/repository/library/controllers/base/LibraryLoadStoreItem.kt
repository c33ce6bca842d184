/*
 * Persists a loaded value and its arguments in the app's library store and restores both on
 * initialize. Each value change from updateValue is saved through doOnUpdateValue. S is the stored
 * form, converted with mapSaveValue and mapRestoreValue, and getValueType tells the store how to
 * read it back.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import com.veldevex.bullhorn.data.local.AppLocalStorage

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

abstract class LibraryLoadStoreItem<T, S>(protected val appLocalStorage: AppLocalStorage) :
    LibraryLoadItem<T>() {

    protected abstract val storePrefix: String

    private fun storeKey(key: String): String {
        // For example, a prefix of feed gives the keys feed_args and feed_value.
        return "${storePrefix}_$key"
    }

    override fun doOnUpdateValue(value: T?) {
        saveValue(value)
    }

    protected abstract fun getValueType(): Type

    protected abstract fun mapRestoreValue(value: S?): T?

    protected abstract fun mapSaveValue(value: T?): S?

    open protected fun restoreValue() {
        val libraryStore = appLocalStorage.library
        val restoreArgs = libraryStore.getObject(storeKey(KEY_ARGS),
            object : TypeToken<Map<String, String>>() {}.type) as Map<String, String>?
        initArgs(restoreArgs)
        // initValue ignores null, so a missing stored value leaves the LiveData empty and the
        // first loadAndGetLiveData call will load.
        initValue(
            mapRestoreValue(
                libraryStore.getObject(
                    storeKey(KEY_VALUE),
                    getValueType()) as S?))
    }

    open protected fun saveValue(value: T?) {
        val libraryStore = appLocalStorage.library
        libraryStore.putObject(storeKey(KEY_ARGS), args)
        libraryStore.putObject(storeKey(KEY_VALUE), mapSaveValue(value))
    }

    fun initialize() {
        restoreValue()
    }

    companion object {
        private const val KEY_ARGS = "args"
        private const val KEY_VALUE = "value"
    }
}
