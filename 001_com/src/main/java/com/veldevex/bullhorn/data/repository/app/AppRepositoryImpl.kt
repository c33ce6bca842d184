/*
 * Tracks app readiness and the account session. initialize() clears a ready flag, then in a
 * main-thread coroutine initializes the user, post, download and player repositories in that order
 * before setting the flag. Each flag change is mirrored into LiveData for observers. launch() logs
 * in anonymously only when there is no current user.
 */
package com.veldevex.bullhorn.data.repository.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.BullhornListener
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class AppRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val postRepository: PostRepository,
    private val downloadRepository: DownloadRepository,
    private val playerRepository: PlayerRepository
) : AppRepository {

    private var initState: Boolean = false
        set(value) {
            field = value
            _initLiveData.value = value
        }

    /**
     * The initializer of initState writes its backing field directly, so the setter, which uses
     * this later-declared field, does not run during construction.
     */
    private val _initLiveData = MutableLiveData(initState)
    override val initLiveData: LiveData<Boolean>
        get() = _initLiveData

    override fun initialize() {
        initState = false
        // The four suspend calls run one after another, and the flag turns true only after all of
        // them return; if one throws, it is not set.
        MainScope().launch {
            userRepository.initialize()
            postRepository.initialize()
            downloadRepository.initialize()
            playerRepository.initialize()
            initState = true
        }
    }

    override fun setListener(listener: BullhornListener?) {
        application.setGlobalListener(listener)
    }

    override suspend fun launch(): Result<Unit> {
        // When a user already exists this returns success at once; otherwise the anonymous login
        // result is mapped to Unit, keeping any failure.
        if (accountRepository.getCurrentUser() == null) {
            return accountRepository.loginAnonymous().map { }
        }
        return Result.success(Unit)
    }

    override suspend fun login(user: LoginUser) = accountRepository.login(user)

    /**
     * If reset() throws, the account logout is skipped and the failure is returned instead. A
     * failed account logout is returned as a failure too.
     */
    override suspend fun logout(): Result<Unit> = runCatching {
        playerRepository.reset()
        accountRepository.logout().getOrThrow()
    }
}
