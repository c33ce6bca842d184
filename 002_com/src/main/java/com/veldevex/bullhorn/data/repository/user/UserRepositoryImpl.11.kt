package com.veldevex.bullhorn.data.repository.user

import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.data.database.app.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.app.user.mapper.toDatabase
import com.veldevex.bullhorn.data.net.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.user.model.UserCategoryDto
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.utils.addOrReplace
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepositoryImpl(
    private val userDbDataSource: UserDbDataSource,
    private val defaultDispatcher: CoroutineDispatcher
) : UserRepository {

    private var _categories: MutableList<UserCategory> = mutableListOf()
    private val _categoriesLiveData = MutableLiveData<List<UserCategory>>()

    // Maps the categories, updates them in memory, stores them in the database and returns their ids.
    private suspend fun handleCategoriesResult(categories: List<UserCategoryDto>): List<String> {
        // Memory and live data are updated before the database write, so a failed write leaves
        // them ahead of the stored rows.
        val categoryDomains = mapAndUpdateCategories(categories)
        cacheCategories(categoryDomains)
        // Ids keep the order of the incoming list. An empty list still emits an unchanged copy.
        val categoryIds = categoryDomains.map { it.id }
        return categoryIds
    }

    private suspend fun mapAndUpdateCategories(categories: List<UserCategoryDto>): List<UserCategory> {
        return categories.map { category -> category.toDomain() }.also { updateCategories(it) }
    }

    // Categories with the same id replace the stored ones; the live data gets a copy of the list.
    private suspend fun updateCategories(categories: List<UserCategory>) {
        // LiveData.value may only be set on the main thread, and keeping every change to
        // _categories on the main thread keeps them in order. Immediate skips the redispatch when
        // the caller is already on main.
        withContext(Dispatchers.Main.immediate) {
            _categories.addOrReplace(categories) { toBeAdded, saved -> toBeAdded.id == saved.id }
            // Later calls change _categories in place, so handing observers the live list would
            // let it change under them without a new emission.
            _categoriesLiveData.value = _categories.toList()
        }
    }

    private suspend fun cacheCategories(categories: List<UserCategory>) {
        withContext(defaultDispatcher) {
            categories.map { category -> category.toDatabase() }
                .let { categoriesDb -> userDbDataSource.updateCategories(categoriesDb) }
        }
    }
}
