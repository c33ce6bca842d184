package com.veldevex.bullhorn.ui.fragment.player.widget

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.ItemPlayerWidgetBinding
import com.veldevex.bullhorn.domain.player.model.PlayerState

/**
 * Adapter implementation for [PlayerWidget].
 */
class PlayerWidgetAdapter(
    private val callback: PlayerWidgetView.Callback
) : RecyclerView.Adapter<PlayerWidgetAdapter.ViewHolder>() {

    /**
     * UI state of [PlayerWidget].
     */
    private var state: PlayerWidgetUi? = null

    fun setState(newState: PlayerWidgetUi) {
        val prevState = this.state
        this.state = newState

        // Note:
        // Initially there is no item in the list, so the whole data set is refreshed to show
        // and rebind the single player item.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPlayerWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If no state has been set yet, the holder is left unbound.
        state?.also(holder::bind)
    }

    /**
     * The list holds at most one item, and only when a state exists that is not Idle.
     */
    override fun getItemCount(): Int =
        if ((state?.state ?: PlayerState.Idle) != PlayerState.Idle) 1 else 0

    inner class ViewHolder(val binding: ItemPlayerWidgetBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Runs once per holder. Unlike the standalone player, it is set up without the close
            // button.
            binding.playerView.setup(callback, closeable = false)
        }

        fun bind(state: PlayerWidgetUi) {
            binding.playerView.update(state)
        }

    }

}
