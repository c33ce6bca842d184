/*
 * Drives app startup as one process-wide state machine kept in a companion object, and publishes
 * each state change through LiveData. start sets Loading, sets up the service locator, and then on
 * the main thread initializes four repositories in order before load runs. load calls prepareData
 * off the main thread and then creates the account, ending in Success or Error. retry runs only
 * load again, and only from Error.
 */
package com.veldevex.bullhorn.init

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Initializer private constructor() {
    companion object {
        private var state: InitializeState = InitializeState.Idle
            /**
             * Every assignment is mirrored into stateLiveData, and LiveData.setValue must run on
             * the main thread, so state changes have to happen there.
             */
            private set(value) {
                field = value
                stateLiveData.value = value
            }

        /**
         * Starts with Idle, so observers get a value even before start is called.
         */
        private val stateLiveData = MutableLiveData<InitializeState>(state)
        val liveData: LiveData<InitializeState> get() = stateLiveData

        fun start(context: Context) {
            state = InitializeState.Loading
            ServiceLocator.initialize(context)

            // All four repository initializers run one after another in a single coroutine, in
            // this order, before load.
            MainScope().launch {
                ServiceLocator.userRepository.initialize()
                ServiceLocator.postRepository.initialize()
                ServiceLocator.downloadRepository.initialize()
                ServiceLocator.playerRepository.initialize()
                load()
            }
        }

        fun retry() {
            // Calls made while Idle, Loading or Success do nothing, so repeated retries cannot
            // start overlapping loads.
            if (state is InitializeState.Error) {
                state = InitializeState.Loading

                MainScope().launch { load() }
            }
        }

        private suspend fun load() {
            withContext(Dispatchers.Default) {
                prepareData()
            }

            // On failure the exception is logged and stored in Error, which is the only state that
            // retry acts on.
            ServiceLocator.accountRepository.createAccount().fold(
                onSuccess = {
                    state = InitializeState.Success
                },
                onFailure = { e ->
                    e.printStackTrace()
                    state = InitializeState.Error(e)
                }
            )
        }
    }
}
