/*
 * Supplies a Gson reflective type so values held by this persisted store item deserialize as a
 * list of strings.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

abstract class LibraryIdsListStoreItem(appLocalStorage: AppLocalStorage) : LibraryLoadStoreItem<List<String>>(appLocalStorage) {

	override val valueType: Type
		get() = object : TypeToken<List<String>>() {}.type

}
