/*
 * Coordinates app-wide startup and teardown for the account, settings, push, library, player and
 * tracker repositories. Construction stores a persistent device id, registers a process lifecycle
 * observer and attaches push callbacks. initialize() runs each repository's setup in sequence on a
 * main-thread coroutine, then completes a deferred that launch() waits on before it starts push
 * and library work and falls back to anonymous login. Login and logout reset library state, and
 * foreground and background changes are forwarded to the session manager until destroy() removes
 * the observer and cancels the scope.
 */
package com.veldevex.bullhorn.data.repository.app

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.push.PushMessagesRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.utils.Uuid
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val libraryRepository: LibraryRepository,
    private val playerRepository: PlayerRepository,
    private val pushMessagesRepository: PushMessagesRepository,
    private val autoRepository: AutoRepository,
    private val trackerRepository: TrackerRepository,
    private val settingsRepository: SettingsRepository,

    private val localStorage: AppLocalStorage
) : AppRepository {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and
     * Main.immediate runs a launched block at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Completed only as the last step of the coroutine started by initialize(), so launch()
     * suspends until that whole sequence has run and initialize() must be called before launch()
     * can return.
     */
    private val initDeferred = CompletableDeferred<Unit>()

    private val userSessionManager = AppUserSessionManager(localStorage, accountRepository)

    private val pushMessagesRepositoryCallback = object : PushMessagesRepository.Callback {
        // Auto-downloads are refreshed only when the push says so; other new-episode pushes are
        // ignored here.
        override fun onNewEpisodePushReceived(autoDownload: Boolean) {
            if (autoDownload) {
                libraryRepository.downloads.refreshAutoDownloads()
            }
        }

        override fun onLiveEpisodesUpdated() {
            libraryRepository.livePosts.refresh()
        }
    }

    private val launchEventHandler = LaunchEventHandler(object : LaunchEventHandler.Callback {
        override fun showProgress(context: Context) {
            application.showProgress(context)
        }

        override fun hideProgress() {
            application.hideProgress()
        }

        override suspend fun loadUserByName(userName: String): Result<User> {
            return libraryRepository.userDetails.loadUserByName(userName)
        }

        override suspend fun loadPostByName(
            userName: String,
            postName: String
        ): Result<Post> {
            return libraryRepository.postDetails.loadPostByName(userName, postName)
        }

        override suspend fun loadCategoryByName(categoryName: String): Result<UserCategory> {
            val networkId = settingsRepository.networkId
            // apply returns the same networkChannels object, so the current network id stays set
            // on it as its "network" argument after this lookup.
            val networkChannels = libraryRepository.networkChannels.apply {
                setArg("network", networkId)
            }
            return networkChannels.loadCategoryByName(categoryName)
        }
    })

    private val lifecycleObserver = AppLifecycleObserver()

    init {
        // Runs first so application.deviceId is set before any repository is initialized or
        // launched.
        initDeviceId()
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        pushMessagesRepository.callback = pushMessagesRepositoryCallback
    }

    override fun destroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        userSessionManager.destroy()
        pushMessagesRepository.destroy()
        autoRepository.destroy()
        trackerRepository.destroy()
        scope.cancel()
    }

    override fun initialize(networkId: String) {
        // Runs synchronously on the calling thread, before any of the coroutine's steps.
        checkFirstLaunch()
        scope.launch {
            accountRepository.initialize()
            userSessionManager.initialize()
            settingsRepository.initialize(networkId)
            pushMessagesRepository.initialize()
            libraryRepository.initialize()
            playerRepository.initialize()
            trackerRepository.initialize()
            // Reads the session id only after userSessionManager.initialize() has finished within
            // this same sequence.
            initSessionId()
            initDeferred.complete(Unit)
        }
    }

    override suspend fun launch(): Result<Unit> {
        // Waits until initialize() has finished
        initDeferred.await()

        // Read before the push and library launches. When no user exists, those launches still run
        // and only afterwards is an anonymous login attempted.
        val currentUser = accountRepository.currentUser
        pushMessagesRepository.launch()
        libraryRepository.launch()
        if (currentUser != null) {
            return Result.success(Unit)
        }

        val result = accountRepository.loginAnonymous()
        return if (result.isSuccess) {
            Result.success(Unit)
        } else {
            // Because the result is not a success, exceptionOrNull() holds the failure, and the
            // same exception is passed on.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    override suspend fun login(user: LoginUser): Result<AccountUser> {
        return accountRepository.login(user).onSuccess {
            libraryRepository.reset()
        }
    }

    /**
     * Steps run in order. If account logout fails, getOrThrow throws, the library reset is skipped
     * and that failure is returned, although the player has already been reset.
     */
    override suspend fun logout(): Result<Unit> = try {
        playerRepository.reset()
        accountRepository.logout().getOrThrow()
        libraryRepository.reset()
        Result.success(Unit)
    } catch (t: Throwable) {
        Result.failure(t)
    }

    override fun handleLaunchEvent(context: MainActivity, event: LaunchEvent) {
        launchEventHandler.handle(context, event)
    }

    private fun checkFirstLaunch() {
        // The flag is saved before tracking, so AppFirstStart is sent only on the first call while
        // local storage keeps the flag.
        if (localStorage.common.isFirstLaunch) {
            localStorage.common.setFirstLaunch()

            Tracker.trackUIEvent(TrackEventCategory.Initiation, TrackEventBanner.AppFirstStart)
        }
    }

    private fun initDeviceId() {
        var deviceId = localStorage.common.deviceId
        // A UUID is generated only when none is stored, and that stored id is reused on every
        // later construction.
        if (deviceId == null) {
            deviceId = Uuid.genUuid()
            localStorage.common.deviceId = deviceId
        }
        application.deviceId = deviceId
    }

    private fun initSessionId() {
        application.sessionId = userSessionManager.sessionId
    }

    private fun onAppMovedToForeground() {
        userSessionManager.onMovedToForeground()
        // Auto-downloads are refreshed on every return to the foreground, as well as on flagged
        // pushes.
        libraryRepository.downloads.refreshAutoDownloads()
    }

    private fun onAppMovedToBackground() {
        userSessionManager.onMovedToBackground()
    }

    /**
     * Observes the whole process through ProcessLifecycleOwner, so onStart and onStop mark the app
     * as a whole entering and leaving the foreground, not single activities.
     */
    inner class AppLifecycleObserver : DefaultLifecycleObserver {

        override fun onStart(owner: LifecycleOwner) {
            onAppMovedToForeground()
        }

        override fun onStop(owner: LifecycleOwner) {
            onAppMovedToBackground()
        }
    }
}
