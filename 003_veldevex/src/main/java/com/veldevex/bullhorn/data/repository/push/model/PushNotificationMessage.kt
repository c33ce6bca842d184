/*
 * Wraps a push message's key-value data payload as a string map.
 */
package com.veldevex.bullhorn.data.repository.push.model

data class PushNotificationMessage(val data: Map<String, String>)
