/*
 * Shows a fixed empty-content placeholder as a RecyclerView row: create inflates the layout
 * against the parent without attaching it, and the constructor applies the title and optional icon
 * once.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhContentEmptyBinding

class ContentEmptyViewHolder private constructor(
    binding: BhContentEmptyBinding,
    title: String,
    icon: Drawable?
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(
            parent: ViewGroup,
            title: String,
            icon: Drawable? = null
        ): ContentEmptyViewHolder {
            val binding =
                BhContentEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ContentEmptyViewHolder(binding, title, icon)
        }
    }

    /**
     * There is no bind method, so title and icon stay fixed for the holder's lifetime.
     */
    init {
        binding.placeholder.setTitle(title)
        binding.placeholder.setIcon(icon)
    }
}
