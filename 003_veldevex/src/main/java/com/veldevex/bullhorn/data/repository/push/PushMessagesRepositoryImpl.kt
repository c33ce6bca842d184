/*
 * Registers the device's Firebase push token with the server while a user session exists, and
 * turns incoming push messages into notifications. Session state comes from the account
 * repository's current-user LiveData. The token comes from local storage, then from Firebase's
 * token task and from onNewPushToken. A change to either calls update, which sends only when both
 * are present. initialize starts both sources, and launch forces a send attempt. Incoming messages
 * go through NotificationFactory to the notifications controller, and episode-related ones are
 * also forwarded to the registered callback.
 */
package com.veldevex.bullhorn.data.repository.push

import androidx.lifecycle.LiveData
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushMessagesRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val notificationsController: NotificationsController,
    private val appNetDataSource: AppNetDataSource,
    private val appLocalStorage: AppLocalStorage,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PushMessagesRepository {

    /**
     * Send coroutines start on the main dispatcher here and switch to ioDispatcher for the network
     * call.
     */
    private val scope = MainScope()

    /**
     * Seeded from the current user so update can send before the observer first reports.
     */
    private var hasSession: Boolean = accountRepository.currentUser != null

    /**
     * A token cached from an earlier run lets a send happen before Firebase answers.
     */
    private var pushToken: String? = appLocalStorage.common.pushToken

    private var callback: PushMessagesRepository.Callback? = null

    /**
     * A user change from one signed-in user to another still maps to true both times, so no extra
     * send follows.
     */
    private val hasSessionLiveData: LiveData<Boolean> =
        accountRepository.currentUserLiveData.map { it != null }.distinctUntilChanged()

    private val firebaseTokenCompleteListener: OnCompleteListener<String> = OnCompleteListener { task ->
        if (task.isSuccessful) {
            val token = task.result
            updatePushToken(token)
        }
    }

    override fun initialize() {
        hasSessionLiveData.observeForever { updateHasSession(it) }
        FirebaseMessaging.getInstance().token.addOnCompleteListener(firebaseTokenCompleteListener)
    }

    override fun launch() {
        update()
    }

    override fun onNewPushToken(token: String) {
        updatePushToken(token)
    }

    override fun onMessageReceived(message: PushNotificationMessage) {
        // The factory can return null, and such messages are dropped without any notification.
        val notification = NotificationFactory.create(message.data)
        if (notification != null) {
            Log.d("Push received: $notification")
            notificationsController.processNotification(notification)
            if (notification is NotificationNewEpisode) {
                // Before setCallback runs, these events reach only the notifications controller.
                callback?.onNewEpisodePushReceived(notification.autoDownload)
            } else if (
                notification is NotificationLiveEpisodeScheduled ||
                notification is NotificationLiveEpisodeStarted ||
                notification is NotificationLiveEpisodeWaitingRoom
            ) {
                callback?.onLiveEpisodesUpdated()
            }
        }
    }

    override fun setCallback(callback: PushMessagesRepository.Callback) {
        this.callback = callback
    }

    private fun updateHasSession(hasSession: Boolean) {
        // Only a real change sends, so a first emission equal to the seeded value does nothing.
        if (this.hasSession != hasSession) {
            this.hasSession = hasSession
            update()
        }
    }

    private fun updatePushToken(token: String) {
        if (this.pushToken != token) {
            this.pushToken = token
            // The token is persisted before sending so the next start can reuse it.
            appLocalStorage.common.pushToken = token
            update()
        }
    }

    private fun update() {
        if (!hasSession) return
        val pushToken = pushToken ?: return
        scope.launch { sendPushTokenToServer(pushToken) }
    }

    /**
     * The failure is caught and returned, but update discards the Result, so a failed send waits
     * for the next session change, token change or launch.
     */
    private suspend fun sendPushTokenToServer(token: String): Result<Unit> {
        return try {
            withContext(ioDispatcher) {
                appNetDataSource.sendPushToken(
                    SendPushTokenDto(
                        accountSdkId = ManifestMetaData.getSdkId(application.context),
                        accountNetworkId = ManifestMetaData.getNetworkId(application.context),
                        token = token,
                        version = DeviceUtils.getAppVersion(application.context),
                    )
                )
            }
            Result.success(Unit)
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }
}
