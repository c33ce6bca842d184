/*
 * Supplies at most one header row for the notification settings list. setState stores the header
 * state and redraws, and the row count depends only on whether a state has been set. Every view
 * holder created here shares one listener that forwards the header switch toggle to the screen's
 * callback.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldevex.bullhorn.databinding.BhNotificationSettingsHeaderBinding
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.NotificationSettingsCallback
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.NotificationSettingsHeaderUi
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.viewholder.NotificationSettingsHeaderViewHolder

class NotificationSettingsHeaderAdapter(
    private val callback: NotificationSettingsCallback
): DataHeaderAdapter<NotificationSettingsHeaderUi, NotificationSettingsHeaderViewHolder>() {

    private var state: NotificationSettingsHeaderUi? = null

    /**
     * The new state is compared with the stored one by equals, so an equal state causes no rebind.
     * Until the first call there is no row at all.
     */
    override fun setState(state: NotificationSettingsHeaderUi) {
        if (this.state != state) {
            this.state = state

            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = if (state != null) 1 else 0

    /**
     * One instance is shared by every holder this adapter creates. It passes the toggle on as
     * onAllowNotificationsPressed.
     */
    private val headerCallback = object : NotificationSettingsHeaderViewHolder.Callback {

        override fun onAllowNotificationsChanged(isAllowed: Boolean) {
            callback.onAllowNotificationsPressed(isAllowed)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationSettingsHeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = BhNotificationSettingsHeaderBinding.inflate(inflater, parent, false)
        return NotificationSettingsHeaderViewHolder(binding, headerCallback)
    }

    override fun onBindViewHolder(holder: NotificationSettingsHeaderViewHolder, position: Int) {
        // Position is ignored because there is at most one row. The null check only matters before
        // the first setState.
        state?.let { holder.bind(it) }
    }
}
