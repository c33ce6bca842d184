/*
 * Builds the sheet's view state by mapping the user ID through the transform repository, which
 * looks up the user. Two feature flags are read from the developer options. The factory ignores
 * modelClass and extras and always builds this type, taking the repository from the service
 * locator.
 */
package com.veldevex.bullhorn.ui.bottom.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.transform.TransformRepository

class UserOptionsViewModel(
  private val userId: String,
  transformRepository: TransformRepository,
) : ViewModel() {

  class Factory(val userId: String) : ViewModelProvider.Factory {

    /**
     * The generic create signature forces an unchecked cast of the concrete view model to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
      return UserOptionsViewModel(
        userId = userId,
        transformRepository = ServiceLocator.transformRepository,
      ) as T
    }

  }

  /**
   * The flags are read inside the lambda, so each emitted state uses their values at mapping time.
   */
  val uiState: LiveData<UserOptionsViewState> =
    transformRepository.mapData(source = userId) { user, lookup ->
      UserOptionsViewState(
        user = lookup.getUser(userId = user),
        notificationsSupported = DevOptionsProvider.get().featureNotifications,
        autoDownloadsSupported = DevOptionsProvider.get().featureAutoDownloads,
      )
    }

}
