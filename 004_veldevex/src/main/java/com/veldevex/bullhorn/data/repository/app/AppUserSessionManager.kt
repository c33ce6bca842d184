/*
 * Keeps one user session id and its last-activity time, written through to local storage so both
 * survive restarts. initialize() records the current account, starts watching account changes and
 * replaces a missing or stale session. Moving to the foreground or background replaces a stale
 * session and then stamps the current time. Any change of account id forces a new session. A new
 * id is only created while an account id is known.
 */
package com.veldevex.bullhorn.data.repository.app

import androidx.lifecycle.Observer
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.Log
import com.veldevex.bullhorn.utils.Uuid
import kotlin.math.abs

class AppUserSessionManager(
    private val localStorage: AppLocalStorage,
    private val accountRepository: AccountRepository,
) {
    /**
     * Read back from storage at construction; an empty id means no session exists yet and forces
     * one on the next check.
     */
    private var currentSessionId: String = localStorage.common.userSessionId ?: ""
    private var sessionTime: Long = localStorage.common.userSessionTime
    /**
     * Null until initialize() runs and whenever no user is signed in; generateSession() does
     * nothing while it is null.
     */
    private var accountId: String? = null

    val sessionId: String get() = currentSessionId

    /**
     * Both setters update the field and the stored copy together, so a later construction reads
     * back the same values.
     */
    private fun setSessionId(value: String) {
        currentSessionId = value
        localStorage.common.userSessionId = value
    }

    private fun setSessionTime(value: Long) {
        sessionTime = value
        localStorage.common.userSessionTime = value
    }

    fun initialize() {
        val user = accountRepository.currentUser
        // Set before observing so that the observer's first delivery of the same user is not taken
        // as an account change.
        accountId = user?.id
        Log.d("AppUserSessionManager init ${accountId}")
        accountRepository.currentUserLiveData.observeForever(accountObserver)
        generateSessionIfExpired()
    }

    /**
     * Pairs with initialize(); without this the forever observer stays registered.
     */
    fun destroy() {
        accountRepository.currentUserLiveData.removeObserver(accountObserver)
    }

    private fun onAccountChanged() {
        generateSession()
    }

    fun onMovedToForeground() {
        // A session that expired while in the background is replaced before the time is refreshed.
        generateSessionIfExpired()
        setSessionTime(currentTime())
    }

    /**
     * Stamping the time here makes the gap checked on the next foreground the time spent in the
     * background.
     */
    fun onMovedToBackground() {
        generateSessionIfExpired()
        setSessionTime(currentTime())
    }

    private val accountObserver = Observer<AccountUser?> {
        // Sign-in from null and sign-out to null both count as changes; after a sign-out accountId
        // is null, so generateSession() keeps the old id.
        if (it?.id != accountId) {
            Log.d("AppUserSessionManager onAccountChanged ${it?.id}")
            accountId = it?.id
            onAccountChanged()
        }
    }

    private fun generateSessionIfExpired() {
        // abs() treats a clock moved backwards like elapsed time. With a threshold of 900000 ms,
        // 16 minutes since the last move to the foreground or background (960000 ms) starts a new
        // session, while 10 minutes (600000 ms) keeps the current one.
        val timeChanged = abs(currentTime() - sessionTime) > SESSION_DURATION_THRESHOLD
        if (currentSessionId.isEmpty() || timeChanged) {
            generateSession()
        }
    }

    private fun generateSession() {
        // With no account no id is made, so an empty id stays empty and every later check tries
        // again.
        accountId?.run {
            setSessionId(Uuid.genUuid())
            setSessionTime(currentTime())
            Log.d("AppUserSessionManager new session ${accountId}")
            // Post session event
            Tracker.trackNewUserSessionEvent()
        }
    }

    private fun currentTime() = System.currentTimeMillis()

    companion object {
        // 15 minutes
        private const val SESSION_DURATION_THRESHOLD = 900000L
    }
}
