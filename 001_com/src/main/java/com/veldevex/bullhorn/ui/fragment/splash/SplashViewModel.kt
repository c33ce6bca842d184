/*
 * Runs the splash screen's start-up work by creating the account through the repository that its
 * Factory supplies.
 */
package com.veldevex.bullhorn.ui.fragment.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel

import kotlinx.coroutines.launch

class SplashViewModel(
    private val accountRepository: AccountRepository
) : BaseViewModel() {

    fun init() {
        // Runs in viewModelScope, so clearing the view model cancels an unfinished createAccount.
        // The fragment calls init on every onViewCreated, so a recreated view starts another
        // createAccount.
        viewModelScope.launch {
            accountRepository.createAccount()
        }
    }

    object Factory : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and extras and always builds a SplashViewModel, so the unchecked cast
         * holds only when T is SplashViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return SplashViewModel(
                accountRepository = ServiceLocator.accountRepository
            ) as T
        }
    }
}
