/*
 * Keeps a network's user categories in step with the repository's live list, and saves a chosen
 * selection as category ids through the LibraryLoadStoreItem base under the "categories" prefix.
 * Saving turns categories into ids. Restoring and loading turn ids back into categories by looking
 * them up in the current live list, so ids missing from that list are dropped. loadCategoryByName
 * first asks the repository to load when the list is null or empty, then matches on alias.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LibraryCategories(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage,
) : LibraryLoadStoreItem<List<UserCategory>, List<String>>(appLocalStorage) {

    override val storePrefix: String = "categories"

    private val categoriesLiveData = userRepository.categoriesLiveData

    /**
     * Reads the live value without observing it, so it reflects only what the repository has
     * already published.
     */
    private val categories: List<UserCategory>?
        get() = categoriesLiveData.value

    fun getCategoryLiveData(categoryId: String): LiveData<UserCategory?> {
        // Re-evaluates on every list change and emits null while no category carries the id.
        return categoriesLiveData.map { list ->
            list.find { category ->
                category.id == categoryId
            }
        }
    }

    suspend fun loadCategoryByName(
        categoryName: String,
        networkId: String,
    ): Result<UserCategory> {
        loadCategoriesIfNeeded(networkId)
        // A failed load leaves the list empty, so it ends as DataError.CategoryNotFound.
        return categories?.find { category ->
            category.alias == categoryName
        }?.let { category ->
            Result.success(category)
        } ?: Result.failure(DataError.CategoryNotFound)
    }

    /**
     * TypeToken keeps the generic List<String> type for Gson.
     */
    override fun getValueType(): Type = object : TypeToken<List<String>>() {}.type

    override fun mapRestoreValue(value: List<String>?): List<UserCategory>? {
        val categories = categories
        // Output follows the stored order; stored ["b","x"] against a live list [a,b] restores
        // [b].
        return value?.mapNotNull { categoryId ->
            categories?.find { category ->
                category.id == categoryId
            }
        }
    }

    override fun mapSaveValue(value: List<UserCategory>?): List<String>? {
        return value?.map { category -> category.id }
    }

    /**
     * Without a "network" arg it returns an empty list and sends no request.
     */
    override suspend fun loadData(): Result<List<UserCategory>> {
        val networkId = getArg("network")
        if (networkId == null) {
            return Result.success(emptyList())
        }
        return userRepository.loadCategories(networkId).map { categoryIds ->
            val categories = categories
            categoryIds.mapNotNull { categoryId ->
                categories?.find { it.id == categoryId }
            }
        }
    }

    /**
     * Only a non-empty list skips the load. The load result is not checked.
     */
    private suspend fun loadCategoriesIfNeeded(networkId: String) {
        if (categories.isNullOrEmpty()) {
            userRepository.loadCategories(networkId)
        }
    }

}
