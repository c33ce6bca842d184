package com.veldevex.bullhorn.data.repository.push.model

/**
 * Wraps one string-to-string map; equals and hashCode compare that map.
 */
data class PushNotificationMessage(
    val data: Map<String, String>
)
