/*
 * Feeds the recycler with at most one row, which mirrors the latest PlayerWidgetUi. setState swaps
 * the whole snapshot and rebinds every row, and each row's player view reports to the shared
 * callback.
 */
package com.veldevex.bullhorn.ui.player.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemPlayerWidgetBinding
import com.veldevex.bullhorn.domain.player.model.PlayerState

internal class PlayerWidgetAdapter(
    private val callback: PlayerWidgetView.Callback
) : RecyclerView.Adapter<PlayerWidgetAdapter.ViewHolder>() {

    private var state: PlayerWidgetUi? = null

    fun setState(newState: PlayerWidgetUi) {
        val oldState = state
        state = newState
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BhItemPlayerWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Binding is skipped while no state has been set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        state?.let {
            holder.bind(it)
        }
    }

    /**
     * Returns 1 for any non-Idle state. A null snapshot or a null state counts as Idle, so the
     * list is empty before the first setState.
     */
    override fun getItemCount(): Int = if (state?.state ?: PlayerState.Idle != PlayerState.Idle) 1 else 0

    inner class ViewHolder(val binding: BhItemPlayerWidgetBinding): RecyclerView.ViewHolder(binding.root) {

        init {
            // Runs once for each holder, and later binds only push new state into the view.
            binding.playerView.setup(callback, false)
        }

        fun bind(state: PlayerWidgetUi) {
            binding.playerView.update(state)
        }
    }

}
