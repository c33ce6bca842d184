/*
 * Drives the login sheet by turning a typed name into a LoginUser and passing it to the account
 * repository. It exposes the current LoginUi status as LiveData and posts one-off success or
 * failure events through the base class. Each login sets the status to Progress, then to Success
 * or Failed, and posts the matching event.
 */
package com.veldevex.bullhorn.ui.bottom.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.delegate
import kotlinx.coroutines.launch
import java.security.SecureRandom

class LoginViewModel(private val accountRepository: AccountRepository) : BaseViewModel<LoginUiEvent>() {

    class Factory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a LoginViewModel with the repository from
         * ServiceLocator.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return LoginViewModel(
                accountRepository = ServiceLocator.accountRepository
            ) as T
        }
    }

    private val _uiStateLiveData = MutableLiveData<LoginUi>()
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<LoginUi> = _uiStateLiveData

    init {
        // Sets a starting Idle value so the copy calls in login always have an existing state to
        // copy.
        _uiState = LoginUi(status = LoginStatus.Idle)
    }

    fun login(name: String) {
        // Runs in viewModelScope, so a login still in flight is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            _uiState = _uiState.copy(status = LoginStatus.Progress)
            val user = LoginUser(
                id = SecureRandom().nextInt(10_000_000).toString(),
                name = name,
                token = null
            )
            val result = accountRepository.login(user)
            // The status is updated before the event is posted, so the UI state already shows the
            // outcome when the sheet reacts to the event.
            if (result.isSuccess) {
                _uiState = _uiState.copy(status = LoginStatus.Success)
                post(LoginUiEvent.OnSuccess)
            } else {
                _uiState = _uiState.copy(status = LoginStatus.Failed)
                post(LoginUiEvent.OnFailed)
            }
        }
    }

}
