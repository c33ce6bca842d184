/*
 * Renders the mini-player's single row from one PlayerWidgetUi snapshot and forwards its button
 * presses through Callback. setState swaps the snapshot and redraws the list, and getItemCount
 * turns the playback state into zero or one rows, so the row disappears while Idle. Each
 * ViewHolder wires its click listeners once at creation. On every bind it fills the title, artwork
 * and seek labels, then passes the state and media type to PlayerControlsMediator.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.utils.ImageUtils

class PlayerWidgetAdapter(
    private val callback: Callback
) : RecyclerView.Adapter<PlayerWidgetAdapter.ViewHolder>() {

    /**
     * PlayerWidget implements this: every press goes to a view model handler except onItemClick,
     * which opens PlayerFragment.
     */
    interface Callback {
        fun onItemClick()
        fun onPlayPressed()
        fun onSeekForwardPressed()
        fun onSeekBackwardPressed()
        fun onRetryPressed()
        fun onRemindPressed(postId: String)
    }

    /**
     * Null until the first setState. It is read both by binding and by the remind click listener.
     */
    private var state: PlayerWidgetUi? = null

    fun setState(newState: PlayerWidgetUi) {
        val oldState = state
        state = newState
        // There is no diffing, so any new state, even an identical one, rebinds the row and
        // recomputes the item count.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_player_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        state?.let {
            holder.bind(it)
        }
    }

    /**
     * Before any state arrives, null falls to the else branch, so one row is reported and
     * onBindViewHolder leaves it unbound.
     */
    override fun getItemCount(): Int = when (state?.state) {
        PlayerState.Idle -> 0
        else -> 1
    }

    /**
     * Inner, so its listeners can reach the adapter's callback and current state.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the six control views for the holder's lifetime; update is called on it once per
         * bind.
         */
        private val controlsMediator = PlayerControlsMediator(
            playerLoading = itemView.findViewById(R.id.player_btn_loading),
            playerRetry = itemView.findViewById(R.id.player_btn_retry),
            playerPlay = itemView.findViewById(R.id.player_btn_play),
            playerForward = itemView.findViewById(R.id.player_btn_forward),
            playerBackward = itemView.findViewById(R.id.player_btn_backward),
            playerRemind = itemView.findViewById(R.id.player_btn_remind)
        )

        init {
            itemView.setOnClickListener { callback.onItemClick() }
            itemView.findViewById<ImageView>(R.id.player_btn_play).setOnClickListener { callback.onPlayPressed() }
            itemView.findViewById<View>(R.id.player_btn_forward).setOnClickListener { callback.onSeekForwardPressed() }
            itemView.findViewById<View>(R.id.player_btn_backward).setOnClickListener { callback.onSeekBackwardPressed() }
            itemView.findViewById<View>(R.id.player_btn_retry).setOnClickListener { callback.onRetryPressed() }
            itemView.findViewById<View>(R.id.player_btn_remind).setOnClickListener {
                // Reads the adapter's state at click time, not the snapshot last bound, and
                // ignores the press when there is no state or no postId.
                state?.postId?.let { postId ->
                    callback.onRemindPressed(postId)
                }
            }
        }

        fun bind(state: PlayerWidgetUi) {
            val icon: ImageView = itemView.findViewById(R.id.player_icon)
            ImageUtils.loadImage(icon, state.pictureUrl)

            itemView.findViewById<TextView>(R.id.player_title).text = state.title
            itemView.findViewById<TextView>(R.id.player_btn_forward_txt).text = "${state.forwardValue}"
            itemView.findViewById<TextView>(R.id.player_btn_backward_txt).text = "${state.backwardValue}"

            controlsMediator.update(state.state, state.mediaType)

            // Only Schedule posts set the remind tint: text_colour once reminded, text_primary
            // before.
            if (state.mediaType == PostMediaType.Schedule) {
                itemView.findViewById<ImageView>(R.id.player_btn_remind).setColorFilter(
                    ContextCompat.getColor(itemView.context,
                        if (state.isReminded) R.color.text_colour else R.color.text_primary
                    )
                )
            }
        }
    }
}
