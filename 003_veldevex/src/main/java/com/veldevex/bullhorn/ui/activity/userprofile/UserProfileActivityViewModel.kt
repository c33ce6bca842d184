/*
 * Holds the profile screen state for one user. It reads that user's notification setting from the
 * TransformRepository and merges it into a UserProfileActivityUi exposed as LiveData. The nested
 * Factory supplies userId and takes the repository from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.activity.userprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.transform.TransformRepository

class UserProfileActivityViewModel(
    private val userId: String,
    transformRepository: TransformRepository,
) : ViewModel() {

    // null while the user is not known to the repository
    private val notificationsEnabledLiveData: LiveData<Boolean?> =
        transformRepository.mapData(null) { _, mapper ->
            mapper.getUser(userId)?.notificationsEnabled
        }

    val stateLiveData =
        MediatorLiveData<UserProfileActivityUi>().apply {
            // The seed value set before addSource keeps value!! in the callback from failing. For
            // example, an emission of true yields UserProfileActivityUi(userId, true).
            value = UserProfileActivityUi(userId = userId, notificationsEnabled = null)

            addSource(notificationsEnabledLiveData) { notificationsEnabled ->
                value = value!!.copy(notificationsEnabled = notificationsEnabled)
            }
        }

    class Factory(private val userId: String) : ViewModelProvider.Factory {
        /**
         * Builds this ViewModel whatever modelClass is requested, so the cast holds only when the
         * factory is used for this class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras,
        ): T =
            UserProfileActivityViewModel(
                userId = userId,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
    }
}
