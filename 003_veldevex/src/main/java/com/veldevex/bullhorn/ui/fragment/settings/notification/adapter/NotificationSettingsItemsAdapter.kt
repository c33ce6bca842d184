/*
 * Lists users, each row with a switch for that user's notifications. setState rebuilds the rows
 * from the state, and every row carries the state's shared enabled flag next to its user. Switch
 * toggles pass the row's adapter position to a UserAdapterCallbackImpl. That callback resolves the
 * position back to a user through a lookup on this adapter's items. Each row detaches its switch
 * listener while binding, so setting the switch from code does not report a press.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemSettingUserBinding
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.settings.notification.NotificationSettingsItemsUi
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class NotificationSettingsItemsAdapter(userCallback: UserCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_NOTIFICATION_ITEM = 0
    }

    sealed class Item {
        data class NotificationItem(val user: User, val enabled: Boolean) : Item()
    }

    private val items = mutableListOf<Item>()

    /**
     * The lookup uses getOrNull, so a position outside the list yields a null user instead of
     * throwing. For example, RecyclerView.NO_POSITION (-1) from a detached holder gives null.
     * Every open uses PageOpenContext.Default.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { position -> (items.getOrNull(position) as? Item.NotificationItem)?.user },
        { PageOpenContext.Default }
    )

    private var state: NotificationSettingsItemsUi? = null
    fun setState(state: NotificationSettingsItemsUi) {
        // Equal states are ignored, which avoids rebuilding the list and a full
        // notifyDataSetChanged.
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    private fun update() {
        // With no state set there is nothing to build, and the list stays empty.
        val state = state ?: return
        items.clear()
        for (user in state.users) {
            // Every row gets the same enabled flag. When it is false, every user's switch is
            // disabled together.
            items.add(Item.NotificationItem(user, state.enabled))
        }
        notifyDataSetChanged()
    }

    /**
     * Every row uses one view type whatever the position, so onCreateViewHolder only ever takes
     * its first branch.
     */
    override fun getItemViewType(position: Int): Int = TYPE_NOTIFICATION_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_NOTIFICATION_ITEM -> NotificationItemViewHolder(parent, userItemCallback)
        else -> throw RuntimeException()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A mismatched holder or item is skipped silently and leaves the row showing its previous
        // contents.
        if (holder is NotificationItemViewHolder && item is Item.NotificationItem) {
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int = items.size

    private inner class NotificationItemViewHolder(
        parent: ViewGroup,
        val callback: UserAdapterCallback,
        val binding: ItemSettingUserBinding = ItemSettingUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root) {
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            callback.onSetNotificationsPressed(bindingAdapterPosition, isChecked)
        }

        init {
            binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        fun bind(state: Item.NotificationItem) {
            // The listener is detached first, so the isChecked assignment below does not call
            // onSetNotificationsPressed.
            binding.userSwitch.setOnCheckedChangeListener(null)

            ImageUtils.loadImage(
                binding.userIcon,
                state.user.picture,
                ImageOptions(
                    placeholder = ImagePlaceholderOptions.Drawable(
                        border = ImagePlaceholderBorderOptions(
                            corners = binding.root.context.resources.getDimension(R.dimen.user_item_logo_corners)
                        )
                    )
                )
            )
            binding.userTitle.text = state.user.fullName
            // The shared flag controls whether the switch can be used, while its checked state
            // comes from the user's own notificationsEnabled.
            binding.userSwitch.isEnabled = state.enabled
            binding.userSwitch.isChecked = state.user.notificationsEnabled
            binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }
    }

}
