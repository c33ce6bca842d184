/*
 * Wraps an inflated empty-content placeholder as a RecyclerView row, and the static create method
 * inflates the layout against the parent without attaching it.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.ContentEmptyBinding

class ContentEmptyViewHolder private constructor(
    binding: ContentEmptyBinding,
    title: String,
    icon: Drawable?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The title and icon are applied only here, because the class has no bind step, so a recycled
     * holder keeps what it was built with.
     */
    init {
        binding.placeholder.apply {
            setTitle(title)
            setIcon(icon)
        }
    }

    companion object {
        fun create(parent: ViewGroup, title: String, icon: Drawable? = null) =
            ContentEmptyViewHolder(
                ContentEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                title,
                icon
            )
    }

}
