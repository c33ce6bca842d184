/*
 * Shows the player widget as a RecyclerView list that holds at most one row, drawn from a single
 * PlayerWidgetUi snapshot. setState replaces the snapshot and redraws the list, and getItemCount
 * gives zero rows while the player is Idle and one row otherwise. Each view holder wires its
 * buttons to the Callback once, when it is created. On bind it fills in the image, title and seek
 * labels, then hands the player state and media type to PlayerControlsMediator.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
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
     * Stays null until the first setState. A null state is not Idle, so getItemCount still reports
     * one row, but onBindViewHolder leaves that row unfilled.
     */
    private var state: PlayerWidgetUi? = null

    fun setState(newState: PlayerWidgetUi) {
        val oldState = state
        state = newState
        // A full refresh is used because the row count can switch between 0 and 1 as well as
        // change content.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_player_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        state?.let(holder::bind)
    }

    /**
     * For example, an Idle state removes the widget, while any other state, or none yet, shows the
     * single row.
     */
    override fun getItemCount(): Int = if (state?.state == PlayerState.Idle) 0 else 1

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val controlsMediator = PlayerControlsMediator(
            itemView.findViewById(R.id.player_btn_loading),
            itemView.findViewById(R.id.player_btn_retry),
            itemView.findViewById(R.id.player_btn_play),
            itemView.findViewById(R.id.player_btn_forward),
            itemView.findViewById(R.id.player_btn_backward),
            null,
            null,
            itemView.findViewById(R.id.player_btn_remind)
        )

        init {
            itemView.setOnClickListener { callback.onItemClick() }
            itemView.findViewById<AppCompatImageView>(R.id.player_btn_play).setOnClickListener {
                callback.onPlayPressed()
            }
            itemView.findViewById<FrameLayout>(R.id.player_btn_forward).setOnClickListener {
                callback.onSeekForwardPressed()
            }
            itemView.findViewById<FrameLayout>(R.id.player_btn_backward).setOnClickListener {
                callback.onSeekBackwardPressed()
            }
            itemView.findViewById<AppCompatImageView>(R.id.player_btn_retry).setOnClickListener {
                callback.onRetryPressed()
            }
            itemView.findViewById<AppCompatImageView>(R.id.player_btn_remind).setOnClickListener {
                // As an inner class, the holder reads the adapter's current state when clicked,
                // not the snapshot it was bound with. The callback is skipped when there is no
                // state or no postId.
                state?.postId?.let(callback::onRemindPressed)
            }
        }

        fun bind(state: PlayerWidgetUi) {
            itemView.findViewById<AppCompatImageView>(R.id.player_icon).let { imageView ->
                ImageUtils.loadImage(imageView, state.pictureUrl)
            }
            itemView.findViewById<AppCompatTextView>(R.id.player_title).text =
                state.title
            itemView.findViewById<AppCompatTextView>(R.id.player_btn_forward_txt).text =
                state.forwardValue.toString()
            itemView.findViewById<AppCompatTextView>(R.id.player_btn_backward_txt).text =
                state.backwardValue.toString()

            controlsMediator.update(state.state, state.mediaType)
            // The remind icon is only updated for Schedule media, so for other types isActivated
            // keeps whatever value it had before.
            if (state.mediaType == PostMediaType.Schedule) {
                itemView.findViewById<AppCompatImageView>(R.id.player_btn_remind).let { imageView ->
                    imageView.isActivated = state.isReminded
                }
            }
        }
    }

    interface Callback {
        fun onItemClick()
        fun onPlayPressed()
        fun onSeekForwardPressed()
        fun onSeekBackwardPressed()
        fun onRetryPressed()
        /**
         * Receives the postId of the state shown when the remind button was tapped.
         */
        fun onRemindPressed(postId: String)
    }
}
