/*
 * Extends the load item so each changed value goes to saveValue, which by default stores it with
 * the current args under keys built from storePrefix. restoreValue reads both back and applies
 * each only when it is non-null.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

abstract class LibraryLoadStoreItem<T>(
	protected val appLocalStorage: AppLocalStorage
) : LibraryLoadItem<T>() {

	companion object {
		private const val KEY_ARGS = "args"
		private const val KEY_VALUE = "value"
	}

	protected abstract val storePrefix: String

	/**
	 * For example, a storePrefix of ids gives the keys ids_args and ids_value.
	 */
	private fun storeKey(key: String): String = "${storePrefix}_$key"

	override fun doOnUpdateValue(value: T?) {
		saveValue(value)
	}

	protected open fun restoreValue() {
		// An anonymous TypeToken subclass keeps the Map type arguments that erasure would
		// otherwise drop.
		object : TypeToken<Map<String, String?>>() {}.type.also { type ->
			initArgs(
				appLocalStorage.library.getObject<Map<String, String?>?>(storeKey(KEY_ARGS), type) as Map<String, String?>?
			)
		}

		valueType.also { type ->
			initValue(appLocalStorage.library.getObject<T>(storeKey(KEY_VALUE), type))
		}
	}

	protected abstract val valueType: Type

	protected open fun saveValue(value: T?) {
		with(appLocalStorage.library) {
			putObject(storeKey(KEY_ARGS), args)
			putObject(storeKey(KEY_VALUE), value)
		}
	}
}
