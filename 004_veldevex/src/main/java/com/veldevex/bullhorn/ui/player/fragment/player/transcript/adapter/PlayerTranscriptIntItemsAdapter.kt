/*
 * Backs the interactive transcript mode. Each line becomes a Main entry if it sits at the current
 * index and a Secondary entry otherwise, and each kind has its own view type and layout. update()
 * rebuilds the whole list when the transcripts change. When only the current index moves, it
 * toggles just the old and new entries.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.transcript.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemPlayerTranscriptIntMainBinding
import com.veldevex.bullhorn.databinding.BhItemPlayerTranscriptIntSecondaryBinding
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerTranscriptItemUi

class PlayerTranscriptIntItemsAdapter : PlayerTranscriptItemsAdapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the last list and index received, compared on each update() to choose between a full
     * rebuild and a two-entry toggle.
     */
    private var transcripts: List<PlayerTranscriptItemUi> = emptyList()
    private var currentIndex: Int? = null

    private val items = mutableListOf<Item>()

    sealed class Item {
        data class Main(val text: String) : Item()
        data class Secondary(val text: String) : Item()
    }

    override fun update(transcripts: List<PlayerTranscriptItemUi>, currentIndex: Int?) {
        if (transcripts != this.transcripts) {
            // Transcripts updated
            this.transcripts = transcripts
            this.currentIndex = currentIndex
            items.clear()
            items += transcripts.mapIndexed { index: Int, item: PlayerTranscriptItemUi ->
                if (currentIndex == null || index != currentIndex)
                    Item.Secondary(item.text)
                else
                    Item.Main(item.text)
            }
            notifyDataSetChanged()
        } else if (currentIndex != this.currentIndex) {
            // Only current index updated
            replaceItem(this.currentIndex)
            replaceItem(currentIndex)
            this.currentIndex = currentIndex
        }
    }

    private fun replaceItem(index: Int?) {
        if (index != null) {
            // Flips whatever kind sits at the index, so this relies on the old index holding the
            // only Main entry.
            val prevItem = items[index]
            items.removeAt(index)
            items.add(index, when (prevItem) {
                is Item.Main -> Item.Secondary(prevItem.text)
                is Item.Secondary -> Item.Main(prevItem.text)
            })
            // The entry's view type changes, so RecyclerView rebinds this position with a holder
            // of the new type.
            notifyItemChanged(index)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Main -> TYPE_MAIN
            is Item.Secondary -> TYPE_SECONDARY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MAIN -> {
                MainItemViewHolder(BhItemPlayerTranscriptIntMainBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false))
            }
            TYPE_SECONDARY -> {
                SecondaryItemViewHolder(BhItemPlayerTranscriptIntSecondaryBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false))
            }
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Item = items[position]
        // Binds only when the holder and entry kinds match; on a mismatch the view is left as it
        // was.
        if (holder is MainItemViewHolder && item is Item.Main) {
            holder.bind(item)
        } else if (holder is SecondaryItemViewHolder && item is Item.Secondary) {
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class MainItemViewHolder(val binding: BhItemPlayerTranscriptIntMainBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item.Main) {
            binding.playerTranscriptText.text = item.text
        }
    }

    inner class SecondaryItemViewHolder(val binding: BhItemPlayerTranscriptIntSecondaryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item.Secondary) {
            binding.playerTranscriptText.text = item.text
        }
    }

    companion object {
        const val TYPE_MAIN = 0
        const val TYPE_SECONDARY = 1
    }
}
