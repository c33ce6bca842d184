/*
 * Turns a RadioUi state into a flat list of header, large and small rows and shows them in a
 * RecyclerView, with one view holder kind per row kind. setState rebuilds the shared items list
 * and redraws everything. getItemViewType, onCreateViewHolder and onBindViewHolder all index that
 * same list, so each row maps to a type constant, then to a holder, then to its radio. The
 * callback's getRadio lambda also reads the list, so it can turn a clicked position back into a
 * Radio.
 */
package com.veldevex.bullhorn.ui.main.fragment.radio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhUsersNetworkRadioHeaderBinding
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.RadioCallback
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.radio.RadioUi
import com.veldevex.bullhorn.ui.viewHolder.radio.RadioLargeItemViewHolder
import com.veldevex.bullhorn.ui.viewHolder.radio.RadioSmallItemViewHolder

internal class RadioAdapter(
    radioCallback: RadioCallback,
) : DataHeaderAdapter<RadioUi, RecyclerView.ViewHolder>() {

    sealed class Item {
        data object Header : Item()
        data class LargeItem(val radio: Radio) : Item()
        data class SmallItem(val radio: Radio) : Item()
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_LARGE_ITEM = 1
        const val TYPE_SMALL_ITEM = 2
    }


    private val items: MutableList<Item> = mutableListOf()
    /**
     * The lambda reads items when it is called, not when it is created, so it always resolves
     * against the latest setState list. The header position or an index past the end gives null.
     */
    private val radioItemCallback = RadioAdapterCallbackImpl(
        callback = radioCallback,
        getRadio = { position ->
            when (val item = items.getOrNull(position)) {
                is Item.LargeItem -> item.radio
                is Item.SmallItem -> item.radio
                else -> null
            }
        },
    )

    override fun setState(state: RadioUi) {
        items.clear()
        // The header is added only when radios is non-null, so an empty but non-null list still
        // shows a lone header. Null data or null radios leaves the adapter empty.
        if (state.data?.radios != null) items.add(Item.Header)
        // Radios with upcoming streams get the large layout
        state.data?.radios?.forEach { radio ->
            if (radio.nextStreams != null) {
                items.add(Item.LargeItem(radio))
            } else {
                items.add(Item.SmallItem(radio))
            }
        }
        // The whole list is replaced on each call, so a full refresh is sent rather than per-row
        // change events.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Example: radios [A with nextStreams, B without] give items [Header, LargeItem(A),
        // SmallItem(B)], so positions 0, 1 and 2 return types 0, 1 and 2.
        return when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.LargeItem -> TYPE_LARGE_ITEM
            is Item.SmallItem -> TYPE_SMALL_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                binding = BhUsersNetworkRadioHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TYPE_LARGE_ITEM -> RadioLargeItemViewHolder(parent, radioItemCallback)
            TYPE_SMALL_ITEM -> RadioSmallItemViewHolder(parent, radioItemCallback)
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Item = items[position]
        // Each branch checks both the holder type and the item type, so if a holder and an item do
        // not match, nothing is bound.
        if (holder is HeaderViewHolder && item is Item.Header) {
            holder.bind(item)
        } else if (holder is RadioLargeItemViewHolder && item is Item.LargeItem) {
            holder.bind(item.radio)
        } else if (holder is RadioSmallItemViewHolder && item is Item.SmallItem) {
            holder.bind(item.radio)
        }
    }

    override fun getItemCount(): Int =
        items.size

    inner class HeaderViewHolder(
        val binding: BhUsersNetworkRadioHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item.Header) {

        }
    }
}
