/*
 * A common base that lets the transcript layout swap adapters and push transcripts and the current
 * index through one update() call.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.transcript.adapter

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerTranscriptItemUi

abstract class PlayerTranscriptItemsAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    abstract fun update(transcripts: List<PlayerTranscriptItemUi>, currentIndex: Int?)
}
