/*
 * Registers the device's push token with the server whenever a signed-in session and a known token
 * both exist, and routes incoming push messages to notifications and an optional listener.
 * initialize starts watching session changes and asks Firebase for the current token. Those
 * results, plus onNewPushToken, pass through updateHasSession and updatePushToken, which call
 * update only when a value actually changes. update launches the send on a main-thread scope and
 * moves the network call to the IO dispatcher. destroy removes the forever observer and cancels
 * sends still in flight, so it should pair with initialize.
 */
package com.veldevex.bullhorn.data.repository.push

import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.app.AppNetDataSource
import com.veldevex.bullhorn.data.net.app.model.SendPushTokenDto
import com.veldevex.bullhorn.data.repository.push.model.PushNotificationMessage
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.push.PushMessagesRepository
import com.veldevex.bullhorn.notifications.NotificationFactory
import com.veldevex.bullhorn.notifications.NotificationsController
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeScheduled
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeStarted
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeWaitingRoom
import com.veldevex.bullhorn.notifications.model.NotificationNewEpisode
import com.veldevex.bullhorn.utils.DeviceUtils
import com.veldevex.bullhorn.utils.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushMessagesRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val notificationsController: NotificationsController,
    private val appNetDataSource: AppNetDataSource,
    private val appLocalStorage: AppLocalStorage,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PushMessagesRepository {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; Main.immediate runs launched
     * blocks at once when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Seeded from the current state, so an observer emission matching it triggers no duplicate
     * send.
     */
    private var hasSession = accountRepository.currentUser != null
    private var pushToken = appLocalStorage.common.pushToken
    private var callback: PushMessagesRepository.Callback? = null

    /**
     * Emits only when the logged-in status flips, not on every change of the user object.
     */
    private val hasSessionLiveData = accountRepository.currentUserLiveData
        .map { it != null }
        .distinctUntilChanged()
        
    private val hasSessionObserver = Observer<Boolean> { updateHasSession(it) }

    private val firebaseTokenCompleteListener = OnCompleteListener<String> { task ->
        if (!task.isSuccessful) return@OnCompleteListener
        val result: String = task.result
        updatePushToken(result)
    }
    
    override fun initialize() {
        hasSessionLiveData.observeForever(hasSessionObserver)
        FirebaseMessaging.getInstance().token.addOnCompleteListener(firebaseTokenCompleteListener)
    }

    override fun destroy() {
        hasSessionLiveData.removeObserver(hasSessionObserver)
        scope.cancel()
    }

    override fun launch() {
        // Unlike the change-driven paths, this sends unconditionally whenever a session and token
        // are present.
        update()
    }

    override fun onNewPushToken(token: String) {
        updatePushToken(token)
    }
    
    override fun onMessageReceived(message: PushNotificationMessage) {
        val notification = NotificationFactory.create(message.data)
        if (notification != null) {
            Log.d("Push received: $notification")
            notificationsController.processNotification(notification)
            // Used as a statement, so other notification types reach only the controller and no
            // callback.
            when (notification) {
                is NotificationNewEpisode ->
                    callback?.onNewEpisodePushReceived(notification.autoDownload)
                
                is NotificationLiveEpisodeScheduled,
                is NotificationLiveEpisodeStarted,
                is NotificationLiveEpisodeWaitingRoom ->
                    callback?.onLiveEpisodesUpdated()
            }
        }
    }
    
    override fun setCallback(callback: PushMessagesRepository.Callback) {
        this.callback = callback
    }

    private fun updateHasSession(hasSession: Boolean) {
        if (this.hasSession != hasSession) {
            this.hasSession = hasSession
            update()
        }
    }

    private fun updatePushToken(token: String) {
        // Example: if Firebase returns the stored token, nothing is saved or sent; a new token is
        // persisted, then sent if a session exists.
        if (this.pushToken != token) {
            this.pushToken = token
            appLocalStorage.common.pushToken = token
            update()
        }
    }

    private fun update() {
        if (hasSession && pushToken != null) {
            // Copied before launching so the coroutine sends the token current at this moment,
            // even if the field changes later.
            val token = pushToken!!
            scope.launch {
                sendPushTokenToServer(token)
            }
        }
    }
    
    /**
     * runCatching wraps exceptions in a Result that update discards, so a failed send is retried
     * only on the next session change, token change or launch call.
     */
    private suspend fun sendPushTokenToServer(token: String): Result<Unit> = runCatching {
        withContext(ioDispatcher) {
            appNetDataSource.sendPushToken(
                SendPushTokenDto(
                    ManifestMetaData.getSdkId(application.context),
                    ManifestMetaData.getNetworkId(application.context),
                    token,
                    DeviceUtils.getAppVersion(application.context)
                )
            )
        }
    }
}
