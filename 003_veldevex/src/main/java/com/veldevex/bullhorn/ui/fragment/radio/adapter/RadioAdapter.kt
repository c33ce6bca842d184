/*
 * Shows a radio list as rows in a RecyclerView: a header, then one row per radio. setState
 * rebuilds the flat items list from a RadioUi, getItemViewType maps each Item subclass to a type
 * constant, and onCreateViewHolder builds the matching holder. onBindViewHolder then fills it.
 * Radio holders share one callback, which uses findRadio to turn an adapter position back into its
 * Radio.
 */
package com.veldevex.bullhorn.ui.fragment.radio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.UsersNetworkRadioHeaderBinding
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.RadioCallback
import com.veldevex.bullhorn.ui.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.radio.RadioUi
import com.veldevex.bullhorn.ui.viewHolder.radio.RadioLargeItemViewHolder
import com.veldevex.bullhorn.ui.viewHolder.radio.RadioSmallItemViewHolder

class RadioAdapter(radioCallback: RadioCallback) :
    DataHeaderAdapter<RadioUi, RecyclerView.ViewHolder>() {
    sealed class Item {

        data object Header : Item()
        data class LargeItem(val radio: Radio) : Item()
        data class SmallItem(val radio: Radio) : Item()
    }

    private val items = mutableListOf<Item>()
    /**
     * findRadio is passed by reference, so it always reads the current items list.
     */
    private val radioItemCallback = RadioAdapterCallbackImpl(radioCallback, ::findRadio)

    inner class HeaderViewHolder(
        val binding: UsersNetworkRadioHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Item.Header) {

        }
    }

    override fun setState(state: RadioUi) {

        items.clear()
        // The header is added whenever the list is non-null, even when it is empty, which gives
        // one header row. Null data gives no rows.
        if (state.data?.radios != null) items.add(Item.Header)

        // Example: radios A (nextStreams null) and B (non-null) give [Header, SmallItem(A),
        // LargeItem(B)], so getItemCount is 3.
        state.data?.radios?.forEach { item ->
            items.add(
                if (item.nextStreams == null)
                    Item.SmallItem(item)
                else
                    Item.LargeItem(item)
            )
        }

        // The whole list is redrawn on every state change, with no per-item diffing.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.LargeItem -> TYPE_LARGE_ITEM
            is Item.SmallItem -> TYPE_SMALL_ITEM
        }

    /**
     * The view type must be one of the three constants from getItemViewType; any other value
     * throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> {
                val binding = UsersNetworkRadioHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HeaderViewHolder(binding)
            }
            TYPE_LARGE_ITEM -> {
                RadioLargeItemViewHolder(parent, radioItemCallback)
            }
            TYPE_SMALL_ITEM -> {
                RadioSmallItemViewHolder(parent, radioItemCallback)
            }
            else -> throw RuntimeException()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items[position]

        // The safe casts skip binding when the item at this position does not match the holder's
        // type.
        when (holder) {
            is HeaderViewHolder -> {
                (item as? Item.Header)?.let { holder.bind(item) }
            }
            is RadioLargeItemViewHolder -> {
                (item as? Item.LargeItem)?.let { holder.bind(item.radio) }
            }
            is RadioSmallItemViewHolder -> {
                (item as? Item.SmallItem)?.let { holder.bind(item.radio) }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The header or a position past the end gives null rather than throwing. In the example above,
     * position 0 gives null and position 2 gives B.
     */
    private fun findRadio(position: Int): Radio? =
        when (val item = items.getOrNull(position)) {
            is Item.LargeItem -> {
                item.radio
            }
            is Item.SmallItem -> {
                item.radio
            }
            else -> null
        }

    companion object {
        /**
         * These values link getItemViewType to onCreateViewHolder and must stay distinct.
         */
        const val TYPE_HEADER: Int = 0
        const val TYPE_LARGE_ITEM: Int = 1
        const val TYPE_SMALL_ITEM: Int = 2
    }
}
