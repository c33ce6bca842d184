/*
 * Receives Firebase Cloud Messaging callbacks and hands new tokens and incoming message data to
 * the push repository from ServiceLocator, posting every repository call onto the main thread
 * through one shared Handler.
 */
package com.veldevex.bullhorn.fcm

import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.data.repository.push.model.PushNotificationMessage
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.push.PushMessagesRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.text.Regex

class FCMListenerService : FirebaseMessagingService() {

    companion object {
        /**
         * Matches a single double quote at the very start or the very end of a value, so a value
         * sent as "abc" with surrounding quotes becomes abc while inner quotes stay.
         */
        private val MESSAGE_REGEX = Regex("^\"|\"$")
    }

    private val handler = Handler(Looper.getMainLooper())

    private val pushMessagesRepository: PushMessagesRepository
        get() = ServiceLocator.pushMessagesRepository

    override fun onNewToken(token: String) {
        handler.post {
            pushMessagesRepository.onNewPushToken(token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val messageData = message.data.mapValues { MESSAGE_REGEX.replace(it.value, "") }
        handler.post {
            pushMessagesRepository.onMessageReceived(PushNotificationMessage(messageData))
        }
    }

}
