package com.veldevex.bullhorn.ui.player.fragment.player.transcript.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemPlayerTranscriptTxtBinding
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerTranscriptItemUi

/**
 * Plain text mode: every line looks the same and the current line is not highlighted, so only a
 * changed list rebinds the rows.
 */
class PlayerTranscriptTxtItemsAdapter : PlayerTranscriptItemsAdapter<PlayerTranscriptTxtItemsAdapter.ItemViewHolder>() {

    private var transcripts: List<PlayerTranscriptItemUi> = emptyList()

    override fun update(transcripts: List<PlayerTranscriptItemUi>, currentIndex: Int?) {
        if (transcripts != this.transcripts) {
            this.transcripts = transcripts
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(BhItemPlayerTranscriptTxtBinding.inflate(
            LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(transcripts[position])
    }

    override fun getItemCount(): Int {
        return transcripts.size
    }

    class ItemViewHolder(val binding: BhItemPlayerTranscriptTxtBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PlayerTranscriptItemUi) {
            binding.playerTranscriptText.text = item.text
        }
    }
}
