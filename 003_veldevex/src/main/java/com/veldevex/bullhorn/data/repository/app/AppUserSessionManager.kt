/*
 * Keeps a user session id that is persisted and replaced when the signed-in account changes or
 * when fifteen minutes pass without a lifecycle transition. Each set of the id or its time is
 * written to local storage, so both survive restarts. initialize must run first to load the
 * account id and start observing account changes.
 */
package com.veldevex.bullhorn.data.repository.app

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.Log
import com.telvovia.commonlib.utils.Uuid
import kotlin.math.abs

class AppUserSessionManager internal constructor(
    private val localStorage: AppLocalStorage,
    private val accountRepository: AccountRepository
) {

    /**
     * Starts from the stored id or empty, and an empty id makes the next expiry check generate
     * one.
     */
    var sessionId: String = localStorage.common.userSessionId ?: ""
        get() {
            return field
        }
        private set(value) {
            field = value
            localStorage.common.userSessionId = value
        }

    private var sessionTime: Long = localStorage.common.userSessionTime
        get() {
            return field
        }
        set(value) {
            field = value
            localStorage.common.userSessionTime = value
        }

    private var accountId : String? = null

    fun initialize() {
        accountId = accountRepository.currentUser?.id
        Log.d("AppUserSessionManager init " + accountId)

        accountRepository.currentUserLiveData.observeForever {
            // Only a change of account id starts a session, so repeated emissions for the same
            // user are ignored.
            if (it?.id != accountId) {
                Log.d("AppUserSessionManager onAccountChanged " + accountRepository.currentUser?.id)
                accountId = it?.id
                onAccountChanged()
            }
        }

        generateSessionIfExpired()
    }

    private fun onAccountChanged() {
        generateSession()
    }

    fun onMovedToForeground() {
        // A session that expired while in the background is replaced before the time is refreshed.
        generateSessionIfExpired()
        sessionTime = currentTime()
    }

    fun onMovedToBackground() {
        // Stamping the time here measures the background gap from this moment, so returning
        // sixteen minutes later expires the session.
        generateSessionIfExpired()
        sessionTime = currentTime()
    }

    private fun generateSessionIfExpired() {
        if (sessionId.isEmpty() ||
            abs(currentTime() - sessionTime) > SESSION_DURATION_THRESHOLD) {
                generateSession()
            }
    }

    private fun generateSession() {
        // With no account, nothing is generated and the old or empty id stays until a later check.
        if (accountId != null) {
            sessionId = Uuid.genUuid()
            sessionTime = currentTime()

            Log.d("AppUserSessionManager new session " + accountId)
            Tracker.trackNewUserSessionEvent()
        }
    }

    private fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    companion object {
        private const val SESSION_DURATION_THRESHOLD = 15 * 60 * 1000L
    }
}
