/*
 * Runs an account reset in the background and exposes its progress as LiveData state, and also
 * posts failures as one-off events. resetAccount sets the state to Progress, calls the repository
 * in viewModelScope and maps the returned status onto the UI state. The nested Factory builds the
 * model with ServiceLocator's repository.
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
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.delegate

import kotlinx.coroutines.launch

internal class AccountResetViewModel(private val accountRepository: AccountRepository) :
    BaseViewModel<AccountResetUiEvent>() {

    private val _uiStateLiveData = MutableLiveData<AccountResetUi>()
    /**
     * Property delegated to _uiStateLiveData; the methods below read and assign state only through
     * it.
     */
    private var _uiState: AccountResetUi by _uiStateLiveData.delegate()
    val uiState: LiveData<AccountResetUi> = _uiStateLiveData

    /**
     * Seeds Idle so the Progress check in resetAccount has a state to compare against.
     */
    init {
        _uiState = AccountResetUi(status = AccountResetStatus.Idle)
    }

    fun resetAccount(){
        // Ignores repeat taps while a reset runs; this also holds after a Progress result, since
        // the state then stays Progress.
        if (_uiState.status == AccountResetStatus.Progress) return
        _uiState = AccountResetUi(status = AccountResetStatus.Progress)
        viewModelScope.launch {
            val status = accountRepository.resetAccount()

            when(status){
                // A failed result marks the UI state Failed and posts the failure event.
                AppStatus.Failed ->{
                    _uiState = AccountResetUi(status = AccountResetStatus.Failed)
                    AccountResetUiEvent.OnFailed.post()
                }
                AppStatus.Progress -> {
                    _uiState = AccountResetUi(status = AccountResetStatus.Progress)
                }
                AppStatus.Success -> {
                    _uiState = AccountResetUi(status = AccountResetStatus.Success)
                }
            }
        }
    }

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val accountRepository = ServiceLocator.accountRepository
            return AccountResetViewModel(accountRepository) as T
        }
    }
}
