/*
 * Implements the launch-event handler's callback by forwarding each call to objects reached
 * through the given AppRepositoryImpl. Progress display goes to its application, and user, post
 * and category loading goes to its library repository. The suspend loaders return each Result
 * unchanged.
 */
package com.veldevex.bullhorn.data.repository.app

import android.content.Context

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory

class LaunchEventCallback (private val repository: AppRepositoryImpl) : LaunchEventHandler.Callback {

    override fun showProgress(context: Context) {
        repository.application.showProgress(context)
    }

    override fun hideProgress() {
        repository.application.hideProgress()
    }

    override suspend fun loadUserByName(userName: String): Result<User> {
        return repository.libraryRepository.userDetails.loadUserByName(userName)
    }

    override suspend fun loadPostByName(userName: String, postName: String): Result<Post> {
        return repository.libraryRepository.postDetails.loadPostByName(userName, postName)
    }

    /**
     * Category lookup also passes the network id, read from the settings repository at each call.
     */
    override suspend fun loadCategoryByName(categoryName: String): Result<UserCategory> {
        return repository.libraryRepository.categories.loadCategoryByName(
            categoryName,
            repository.settingsRepository.networkId
        )
    }
}
