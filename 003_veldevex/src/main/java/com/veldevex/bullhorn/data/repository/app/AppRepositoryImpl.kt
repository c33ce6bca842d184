/*
 * Sets up app-wide state and handles launch, account and navigation flows. On construction it
 * gives the application a stored device id and a session id, then registers for process foreground
 * and background changes and for push callbacks. initialize() sets up the sub-repositories in a
 * coroutine, and launch() waits for that to finish before launching push and library and making
 * sure a user exists. Login and logout reset library state, and logout also resets the player.
 * Launch intents become LaunchEvent values that open activities; targets given by name are loaded
 * first while a progress indicator is shown.
 */
package com.veldevex.bullhorn.data.repository.app

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.launch.LaunchEvent
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.push.PushMessagesRepository
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.sdk.model.BullhornSdkDevOptions
import com.veldevex.bullhorn.ui.activity.EpisodeDetailsActivity
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.veldevex.bullhorn.ui.activity.userprofile.UserProfileActivity
import com.veldevex.bullhorn.ui.utils.ToastUtils
import com.telvovia.commonlib.utils.Uuid
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val libraryRepository: LibraryRepository,
    private val playerRepository: PlayerRepository,
    private val pushMessagesRepository: PushMessagesRepository,
    private val trackerRepository: TrackerRepository,
    private val localStorage: AppLocalStorage) : AppRepository {
    /**
     * Maps process lifecycle to session tracking: ProcessLifecycleOwner calls onStart when the
     * app's first activity starts and onStop, after a short delay, when the last one stops.
     */
    inner class AppLifecycleObserver : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            onAppMovedToForeground()
        }
        override fun onStop(owner: LifecycleOwner) {
            onAppMovedToBackground()
        }
    }

    /**
     * Set by initialize() and cleared when its coroutine finishes; launch() polls it to wait for
     * setup.
     */
    private var initializing = false
    private var _devOptions = BullhornSdkDevOptions()
    /**
     * Starts with default options. setDevOptions keeps this LiveData, the backing field and
     * DevOptionsProvider in step.
     */
    override val devOptionsLiveData = MutableLiveData(_devOptions)
    override val devOptions get() = _devOptions
    private val userSessionManager = AppUserSessionManager(localStorage, accountRepository)
    /**
     * A new-episode push refreshes auto-downloads only when it asks for auto-download. A
     * live-episode update refreshes the live posts list.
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
    private val lifecycleObserver = AppLifecycleObserver()
    /**
     * The ids are set before the observer is added. Adding an observer to a lifecycle that has
     * already started sends it onStart at once, which reaches userSessionManager, so the session
     * manager must already be initialized.
     */
    init {
        initDeviceId()
        initSessionId()
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        pushMessagesRepository.setCallback(pushMessagesRepositoryCallback)
    }

    override fun initialize() {
        initializing = true
        // The four setups run one after another in this order, each finishing before the next
        // starts.
        MainScope().launch {
            pushMessagesRepository.initialize()
            libraryRepository.initialize()
            playerRepository.initialize()
            trackerRepository.initialize()
            initializing = false
        }
    }
    override suspend fun launch(): Result<Unit> {
        // Wait until initialize() has finished
        while (initializing) {
            delay(100)
        }
        val user = accountRepository.getCurrentUser()
        pushMessagesRepository.launch()
        libraryRepository.launch()
        // An existing user gives success without a network login. Otherwise the anonymous login's
        // failure is passed through and its success becomes Unit.
        return when {
            user != null -> Result.success(Unit)
            else -> {
                accountRepository.loginAnonymous().fold(onSuccess = {
                    Result.success(Unit)
                }, onFailure = {
                    Result.failure(it)
                })
            }
        }
    }
    override suspend fun login(user: LoginUser): Result<AccountUser> {
        // The library is reset only after a successful login; the login result is returned
        // unchanged.
        return accountRepository.login(user).also {
            if (it.isSuccess) {
                libraryRepository.reset()
            }
        }
    }
    override suspend fun logout(): Result<Unit> {
        // The player is reset first. If logout fails, getOrThrow throws, so the library is not
        // reset and the error is returned as a failure. Exceptions from either reset are returned
        // the same way.
        return try {
            playerRepository.reset()
            accountRepository.logout().getOrThrow()
            libraryRepository.reset()
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    override fun setDevOptions(devOptions: BullhornSdkDevOptions) {
        _devOptions = devOptions
        devOptionsLiveData.value = devOptions
        DevOptionsProvider.set(devOptions)
    }

    override fun handleLaunchIntent(context: FragmentActivity, intent: Intent) {
        // A launch event parsed from the intent's URI wins. The serialized extra is used only when
        // there is no URI or it parses to null.
        var launchEvent: LaunchEvent? = intent.data?.let(LaunchEvent.Companion::parseIntentUri)
        if (launchEvent == null && intent.hasExtra("LAUNCH_EVENT")) {
            launchEvent = intent.getSerializableExtra("LAUNCH_EVENT") as LaunchEvent
        }
        launchEvent?.let {
            handleLaunchEvent(context, it)
        }
    }

    private fun handleLaunchEvent(context: FragmentActivity, event: LaunchEvent) {
        // Events whose ids are missing are ignored, and Default does nothing.
        when (event) {
            is LaunchEvent.Default -> Unit
            is LaunchEvent.OpenPlayer -> {
                PlayerActivity.start(context)
            }
            is LaunchEvent.OpenUser -> {
                event.userId?.let { userId ->
                    UserProfileActivity.start(context, userId)
                }
            }
            is LaunchEvent.OpenUserByName -> {
                // The user is looked up by name on the main scope. The progress indicator is
                // hidden before the result is handled, and a failed lookup shows nothing.
                MainScope().launch {
                    application.showProgress(context)
                    val result = libraryRepository.getUserDetails().loadUserByName(event.userName)
                    application.hideProgress()
                    result.onSuccess { user ->
                        UserProfileActivity.start(context, user)
                    }
                }
            }
            is LaunchEvent.OpenPost -> {
                val userId = event.userId
                val postId = event.postId
                if (userId != null && postId != null) {
                    EpisodeDetailsActivity.start(context, userId, postId)
                }
            }
            is LaunchEvent.OpenPostByName -> {
                MainScope().launch {
                    application.showProgress(context)
                    val result = libraryRepository.getPostDetails().loadPostByName(event.userName, event.postName)
                    application.hideProgress()
                    result.onSuccess {
                        EpisodeDetailsActivity.start(context, it)
                    }
                    // Only DataError.PostNotFound shows a toast; any other failure is silent.
                    result.onFailure {
                        if (it is DataError.PostNotFound) {
                            ToastUtils.showMessage(context, context.getString(R.string.error_post_details_failed, context.getString(R.string.error_post_not_available)))
                        }
                    }
                }
            }
        }
    }

    private fun initDeviceId() {
        // The id is generated only when none is stored, and then saved, so the same id is reused
        // on later starts.
        val deviceId = localStorage.common.deviceId ?: Uuid.genUuid().also {
            localStorage.common.deviceId = it
        }
        application.deviceId = deviceId
    }
    private fun initSessionId() {
        // initialize() must run before sessionId is read, so the application gets the id set up by
        // this call.
        userSessionManager.initialize()
        application.sessionId = userSessionManager.sessionId
    }

    private fun onAppMovedToForeground() {
        userSessionManager.onMovedToForeground()
        // Coming to the foreground also refreshes auto-downloads, in addition to updating the
        // session.
        libraryRepository.downloads.refreshAutoDownloads()
    }
    private fun onAppMovedToBackground() {
        userSessionManager.onMovedToBackground()
    }
}
