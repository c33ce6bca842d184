/*
 * Pairs an icon, a label and the PendingIntent fired for one action.
 */
package com.veldevex.bullhorn.notifications.model

import android.app.PendingIntent

class NotificationAction(val icon: Int, val label: String, val intent: PendingIntent)
