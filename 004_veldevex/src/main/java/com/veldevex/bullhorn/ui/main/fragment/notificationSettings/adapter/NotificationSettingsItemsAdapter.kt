/*
 * Builds the per-user rows of the notification settings list. setState keeps the latest state, and
 * update flattens its users into Item entries that pair each user with the screen-wide enabled
 * flag. View holders render those Items. Their switch events go through one
 * UserAdapterCallbackImpl, which maps an adapter position back to the User in items.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemSettingUserBinding
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.NotificationSettingsItemsUi
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.viewholder.NotificationSettingsItemViewHolder

class NotificationSettingsItemsAdapter(userCallback: UserCallback) : RecyclerView.Adapter<NotificationSettingsItemViewHolder>() {

    /**
     * Rebuilt from scratch on each state change. Its indices are the adapter positions that the
     * lookup in userItemCallback resolves.
     */
    private val items = mutableListOf<Item>()
    private var state: NotificationSettingsItemsUi? = null

    fun setState(state: NotificationSettingsItemsUi) {
        if (this.state != state) {
            this.state = state

            update()
        }
    }

    private fun update() {
        // Returns early while no state has been set. For example, users [a, b] with enabled=false
        // give items [(a,false), (b,false)].
        val state = this.state ?: return

        items.clear()
        for (user in state.users) {
            items.add(Item(user, state.enabled))
        }

        notifyDataSetChanged()
    }

    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { position -> items.getOrNull(position)?.user },
        { PageOpenContext.Default }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationSettingsItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = BhItemSettingUserBinding.inflate(inflater, parent, false)
        return NotificationSettingsItemViewHolder(binding, userItemCallback)
    }

    override fun onBindViewHolder(holder: NotificationSettingsItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * enabled is the same for every row built from one state. The view holder uses it to decide
     * whether the row's switch accepts input.
     */
    data class Item(
        val user: User,
        val enabled: Boolean
    )
}
