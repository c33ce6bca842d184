/*
 * Serializable map from Int keys to notifications that keeps insertion order.
 */
package com.veldevex.bullhorn.notifications.model

import kotlinx.serialization.Serializable

@Serializable
class NotificationsMap : LinkedHashMap<Int, Notification>()
