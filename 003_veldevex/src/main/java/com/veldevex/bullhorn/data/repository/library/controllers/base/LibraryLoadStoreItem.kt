/*
 * Saves the args and the value to the library store on every value change and reads both back in
 * restoreValue. Subclasses must call restoreValue themselves, and restoring does not trigger a
 * save.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

abstract class LibraryLoadStoreItem<T>(protected val appLocalStorage: AppLocalStorage) :
    LibraryLoadItem<T>() {

    companion object {
        private const val KEY_ARGS = "args"
        private const val KEY_VALUE = "value"
    }

    protected abstract val storePrefix: String

    private fun storeKey(key: String): String {
        // For example, storePrefix "radios" gives the keys radios_args and radios_value.
        return "${storePrefix}_${key}"
    }

    override fun doOnUpdateValue(value: T?) {
        saveValue(value)
    }

    protected open fun restoreValue() {
        val keyType = object : TypeToken<Map<String, String?>?>() {}.type
        initArgs(appLocalStorage.library.getObject(storeKey(KEY_ARGS), keyType))

        initValue(appLocalStorage.library.getObject(storeKey(KEY_VALUE), valueType))
    }

    protected open val valueType: Type get() = object : TypeToken<T?>() {}.type

    protected open fun saveValue(value: T?) {
        appLocalStorage.library.apply {
            putObject(storeKey(KEY_ARGS), args)
            putObject(storeKey(KEY_VALUE), value)
        }
    }

}
