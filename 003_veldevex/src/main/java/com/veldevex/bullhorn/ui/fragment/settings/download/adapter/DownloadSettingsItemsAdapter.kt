/*
 * Shows a list of users, each row with a picture, name and auto-download switch. setState keeps a
 * DownloadSettingsItemsUi only when it differs from the current one, then rebuilds the flat item
 * list from its users and redraws every row. Each row has one view type, and its holder sends
 * switch toggles to the UserCallback through UserAdapterCallbackImpl. That wrapper maps the
 * reported position back to a user by reading items, so items must stay in step with what is on
 * screen.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemSettingUserBinding
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.settings.download.DownloadSettingsItemsUi
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class DownloadSettingsItemsAdapter(
    userCallback: UserCallback
) : RecyclerView.Adapter<ViewHolder>() {

    private val items = mutableListOf<Item>()
    private var state: DownloadSettingsItemsUi? = null
    /**
     * The position lookup uses getOrNull and a safe cast, so a stale or out-of-range position
     * yields null rather than throwing; the page-open context is always Default.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { position ->
            (items.getOrNull(position) as? Item.DownloadItem)?.user
        },
        { PageOpenContext.Default }
    )

    fun setState(state: DownloadSettingsItemsUi) {
        // Equal states are ignored, so re-sending the same state causes no full redraw.
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    private fun update() {
        // Before the first setState there is nothing to show, so update does nothing.
        val state = state ?: return

        items.clear()
        state.users.forEach {
            items.add(
                Item.DownloadItem(
                    user = it
                )
            )
        }
        // Every row is rebound, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = TYPE_DOWNLOAD_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // getItemViewType only returns TYPE_DOWNLOAD_ITEM, so the throwing branch is never reached
        // by this adapter.
        return when (viewType) {
            TYPE_DOWNLOAD_ITEM -> {
                DownloadItemViewHolder(
                    parent = parent,
                    callback = userItemCallback
                )
            }
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is DownloadItemViewHolder -> {
                (items[position] as? Item.DownloadItem)?.also { holder.bind(it) }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    private inner class DownloadItemViewHolder(
        parent: ViewGroup,
        val callback: UserAdapterCallback,
        val binding: ItemSettingUserBinding = ItemSettingUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : ViewHolder(binding.root) {

        /**
         * One listener per holder, reused across binds; bindingAdapterPosition is read at toggle
         * time, so a recycled holder reports its current row.
         */
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            callback.onSetAutoDownloadPressed(bindingAdapterPosition, isChecked)
        }

        init {
            binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        fun bind(state: Item.DownloadItem) {
            // The listener is detached while isChecked is set below, so filling in the stored
            // value is not reported as a user press; it is reattached at the end.
            binding.userSwitch.setOnCheckedChangeListener(null)

            ImageUtils.loadImage(
                binding.userIcon,
                state.user.picture,
                ImageOptions(
                    placeholderOptions = ImagePlaceholderOptions.Drawable(
                        borderOptions = ImagePlaceholderBorderOptions(
                            borderRadius = binding.root.context.resources.getDimension(R.dimen.user_item_logo_corners)
                        )
                    )
                )
            )

            binding.userTitle.setText(state.user.fullName)
            binding.userSwitch.isChecked = state.user.autoDownload
            binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }

    }

    sealed class Item {
        data class DownloadItem(val user: User): Item()
    }

    companion object {
        const val TYPE_DOWNLOAD_ITEM = 0
    }

}
