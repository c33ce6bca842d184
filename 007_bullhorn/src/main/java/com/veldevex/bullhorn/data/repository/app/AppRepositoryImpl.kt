/*
 * Coordinates app-wide startup and shutdown across the account, settings, push, library, player,
 * auto and tracker repositories. Construction assigns a persistent device id, registers a process
 * lifecycle observer and sets the push callback. initialize() then runs each repository's
 * initialization in a fixed order on a main-thread scope and completes a deferred, which launch()
 * awaits before loading the config and falling back to an anonymous login. Login and logout reset
 * the library so its content follows the account, while foreground and background events feed the
 * session manager.
 */
package com.veldevex.bullhorn.data.repository.app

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
import com.veldevex.bullhorn.domain.push.PushMessagesRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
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
    internal val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    internal val libraryRepository: LibraryRepository,
    private val playerRepository: PlayerRepository,
    private val pushMessagesRepository: PushMessagesRepository,
    private val autoRepository: AutoRepository,
    private val trackerRepository: TrackerRepository,
    internal val settingsRepository: SettingsRepository,
    private val localStorage: AppLocalStorage
) : AppRepository {
    /**
     * SupervisorJob keeps one failing child, such as the background config refresh, from
     * cancelling the other coroutines in this scope; Main.immediate starts launched work at once
     * when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Completed only at the end of initialize()'s coroutine, so launch() suspends until then; if
     * any initialization step throws or the scope is cancelled first, it never completes and
     * launch() keeps waiting.
     */
    private val initDeferred = CompletableDeferred<Unit>()
    private val userSessionManager = AppUserSessionManager(localStorage, accountRepository)

    /**
     * A new-episode push refreshes auto downloads only when its flag is true; live-episode updates
     * always refresh the live posts.
     */
    private val pushMessagesRepositoryCallback = object : PushMessagesRepository.Callback {
        override fun onNewEpisodePushReceived(autoDownload: Boolean) {
            if (autoDownload) {
                libraryRepository.downloads.refreshAutoDownloads()
            }
        }

        override fun onLiveEpisodesUpdated() {
            libraryRepository.livePosts.refresh()
        }
    }
    private val launchEventHandler = LaunchEventHandler(LaunchEventCallback(this))
    private val lifecycleObserver = AppLifecycleObserver()

    /**
     * The device id is set synchronously here, so application.deviceId is available before
     * initialize() runs.
     */
    init {
        initDeviceId()
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        pushMessagesRepository.setCallback(pushMessagesRepositoryCallback)
    }

    /**
     * The scope is cancelled last, which also stops an unfinished initialize() coroutine or a
     * pending config refresh.
     */
    override fun destroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        userSessionManager.destroy()
        pushMessagesRepository.destroy()
        autoRepository.destroy()
        trackerRepository.destroy()
        scope.cancel()
    }

    /**
     * The first-launch check runs synchronously, before the queued coroutine; inside it, the
     * session id is read only after userSessionManager has been initialized.
     */
    override fun initialize(networkId: String) {
        checkFirstLaunch()

        scope.launch {
            accountRepository.initialize()
            userSessionManager.initialize()
            settingsRepository.initialize(networkId)
            pushMessagesRepository.initialize()
            libraryRepository.initialize()
            playerRepository.initialize()
            trackerRepository.initialize()

            initSessionId()

            initDeferred.complete(Unit)
        }
    }

    /**
     * Example: with a cached config and a current user, it returns success right after starting
     * push and library, while the config refreshes in the background.
     */
    override suspend fun launch(): Result<Unit> {
        initDeferred.await()

        val appConfigResult = loadAppConfig()
        if (appConfigResult.isFailure) {
            // map { } keeps the original exception and only changes the success type to Unit.
            return appConfigResult.map { }
        }

        val currentUser = accountRepository.currentUser

        // Push and library are launched before any anonymous login, so they start even if that
        // login later fails.
        pushMessagesRepository.launch()
        libraryRepository.launch()

        if (currentUser != null) return Result.success(Unit)

        val anonymousAccountResult = accountRepository.loginAnonymous()
        if (anonymousAccountResult.isSuccess) return Result.success(Unit)

        return anonymousAccountResult.map { }
    }

    /**
     * The library is reset only on a successful login; a failed login leaves it untouched.
     */
    override suspend fun login(user: LoginUser): Result<AccountUser> {
        val loginResult = accountRepository.login(user)

        if (loginResult.isSuccess) {
            libraryRepository.reset()
        }

        return loginResult
    }

    /**
     * The player is reset before the account logs out; if either fails, the library is not reset.
     * A failure in the library reset is also caught into the returned Result.
     */
    override suspend fun logout(): Result<Unit> = runCatching {
        playerRepository.reset()
        accountRepository.logout().getOrThrow()
    }.mapCatching {
        libraryRepository.reset()
    }

    override fun handleLaunchEvent(context: MainActivity, event: LaunchEvent) {
        launchEventHandler.handle(context, event)
    }

    /**
     * A missing config must load successfully for launch to continue; a cached one lets launch
     * proceed at once, and the refresh result is ignored.
     */
    private suspend fun loadAppConfig(): Result<Unit> {
        val appConfig = settingsRepository.appConfig
        if (appConfig == null) {
            val loadAppConfigResult = settingsRepository.loadAppConfig()
            if (loadAppConfigResult.isFailure) {
                return loadAppConfigResult.map { }
            }
        } else {
            // Config is already cached: refresh it in the background
            scope.launch { settingsRepository.loadAppConfig() }
        }

        return Result.success(Unit)
    }

    private fun checkFirstLaunch() {
        // The flag is set before tracking, so later calls skip the first-start event.
        if (localStorage.common.isFirstLaunch) {
            localStorage.common.setFirstLaunch()
            Tracker.trackUIEvent(
                TrackEventCategory.Initiation,
                TrackEventBanner.AppFirstStart
            )
        }
    }

    /**
     * Reuses the stored id; only when none is stored does it generate a new UUID and persist it.
     */
    private fun initDeviceId() {
        val deviceId = localStorage.common.deviceId ?: run {
            val newDeviceId = Uuid.genUuid()
            localStorage.common.deviceId = newDeviceId
            newDeviceId
        }

        application.deviceId = deviceId
    }

    private fun initSessionId() {
        application.sessionId = userSessionManager.sessionId
    }

    private fun onAppMovedToForeground() {
        userSessionManager.onMovedToForeground()
        libraryRepository.downloads.refreshAutoDownloads()
    }

    private fun onAppMovedToBackground() {
        userSessionManager.onMovedToBackground()
    }

    /**
     * Process-wide lifecycle: onStart and onStop fire when the app as a whole enters or leaves the
     * foreground, not per activity.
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
