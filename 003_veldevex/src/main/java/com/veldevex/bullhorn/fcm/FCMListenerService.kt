/*
 * Forwards Firebase Cloud Messaging token refreshes and incoming payloads to the push messages
 * repository. Both are posted to a main-looper handler, so repository calls run on the main
 * thread. Before a payload is wrapped, each data value loses one leading and one trailing double
 * quote.
 */
package com.veldevex.bullhorn.fcm

import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.data.repository.push.model.PushNotificationMessage
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.push.PushMessagesRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMListenerService: FirebaseMessagingService() {

    companion object {
        /**
         * Matches only a quote at the very start or end, so "\"hi\"" becomes "hi" while "a\"b"
         * keeps its inner quote.
         */
        private val MESSAGE_REGEX = "^\"|\"$".toRegex()
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Resolved through ServiceLocator on each access rather than held in a field.
     */
    private val pushMessagesRepository: PushMessagesRepository
        get() = ServiceLocator.getPushMessagesRepository()

    override fun onNewToken(token: String) {
        handler.post {
            pushMessagesRepository.onNewPushToken(token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Strip surrounding quotes from every payload value
        val data = message.data.mapValues { (_, value) ->
            value.replace(MESSAGE_REGEX, "")
        }
        handler.post {
            pushMessagesRepository.onMessageReceived(PushNotificationMessage(data))
        }
    }
}
