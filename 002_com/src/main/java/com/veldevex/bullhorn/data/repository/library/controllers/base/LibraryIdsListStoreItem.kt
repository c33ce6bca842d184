/*
 * Stores a list of string ids as is, so the saved and restored forms are the same list, and the
 * TypeToken gives Gson the full List<String> type.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import com.veldevex.bullhorn.data.local.AppLocalStorage

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

abstract class LibraryIdsListStoreItem(appLocalStorage: AppLocalStorage):
    LibraryLoadStoreItem<List<String>, List<String>>(appLocalStorage) {

    override fun mapRestoreValue(value: List<String>?) = value

    override fun mapSaveValue(value: List<String>?) = value

    override fun getValueType(): Type {
        return object : TypeToken<List<String>>() {}.type
    }
}
