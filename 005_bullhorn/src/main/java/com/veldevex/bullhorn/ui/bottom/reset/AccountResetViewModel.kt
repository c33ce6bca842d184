/*
 * Drives the account-reset screen: the state starts Idle, and resetAccount moves it to Progress,
 * then to Success or Failed according to the repository's anonymous login result, posting a
 * matching one-shot event each time. The state lives in a MutableLiveData, exposed read-only as
 * uiState, and the delegate lets the code read and write its value directly. The Factory builds
 * the model with ServiceLocator's account repository.
 */
package com.veldevex.bullhorn.ui.bottom.reset

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.ui.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.delegate
import kotlinx.coroutines.launch

internal class AccountResetViewModel(
    private val accountRepository: AccountRepository
) : BaseViewModel<AccountResetUiEvent>() {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return AccountResetViewModel(ServiceLocator.accountRepository) as T
        }
    }

    private val _uiStateLiveData = MutableLiveData<AccountResetUi>()
    private var _uiState by _uiStateLiveData.delegate()

    val uiState: LiveData<AccountResetUi> = _uiStateLiveData

    init {
        // Seeds Idle so the copy calls in resetAccount always have a state to copy from.
        _uiState = AccountResetUi(AccountResetStatus.Idle)
    }

    fun resetAccount() {
        viewModelScope.launch {
            // Progress is set before the suspending login, so observers see it for as long as the
            // call runs.
            _uiState = _uiState.copy(AccountResetStatus.Progress)

            // A reset is a fresh anonymous login: it replaces the stored account with a new one.
            val result = accountRepository.loginAnonymous()
            // Only the presence of an exception decides the outcome; the success value itself is
            // not used.
            val error = result.exceptionOrNull()

            if (error != null) {
                _uiState = _uiState.copy(AccountResetStatus.Failed)
                AccountResetUiEvent.OnFailed.post()
            } else {
                _uiState = _uiState.copy(AccountResetStatus.Success)
                AccountResetUiEvent.OnSuccess.post()
            }
        }
    }
}
