/*
 * Shows one radio entry in a RecyclerView as a large card with icon, title, play button and an
 * optional row of upcoming streams. The play-button views are driven through one
 * RadioPlayButtonMediator built per holder, and clicks go to the adapter callback by position. The
 * adapter calls bind on each reuse, and a null radio hides the card's root view.
 */
package com.veldevex.bullhorn.ui.viewHolder.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemRadioLargeBinding
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallback
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.radio.RadioPlayButtonMediator
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class RadioLargeItemViewHolder(
    parent: ViewGroup,
    private val callback: RadioAdapterCallback,
    private val binding: ItemRadioLargeBinding = ItemRadioLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false),
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Built once per holder and refreshed in bind, so play-button state follows whichever radio
     * the holder currently shows.
     */
    private val playBtnMediator = RadioPlayButtonMediator(
        binding.radioPlayBtn, binding.radioPlayBtnLoading, binding.radioPlayBtnIcon, binding.radioPlayBtnTitle
    )

    init {
        // Set once in init; reading bindingAdapterPosition at click time means a recycled holder
        // reports the row it currently shows, not the one it was created for.
        binding.radioPlayBtn.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    fun bind(radio: Radio?, showStreams: Boolean = true) {
        with(binding) {
            val context = radioRoot.context
            if (radio != null) {
                // Needed because a recycled holder may have been hidden by an earlier bind with
                // null.
                radioRoot.setVisible()
                root.contentDescription = context.getString(R.string.cd_radio_item, radio.stream.title)
                // Placeholder corners come from the large-item dimension, matching the card's
                // rounded image.
                ImageUtils.loadImage(radioIcon, radio.stream.picture, ImageOptions(placeholder = ImagePlaceholderOptions.Drawable(
                    border = ImagePlaceholderBorderOptions(corners = binding.root.context.resources.getDimension(R.dimen.radio_item_corners))
                )))
                radioTitle.setHtmlText(radio.stream.title)
                // The mediator receives both the stream title and the player info.
                playBtnMediator.update(radio.stream.title, radio.playerInfo)
                // The streams row is shown only when the caller allows it and nextStreams exists;
                // otherwise it is set gone, so rows from a previous radio do not linger.
                if (showStreams && radio.nextStreams != null) {
                    radioStreams.setVisible()
                    // The first stream is bound with false and the next two with true.
                    radioStream1.bind(radio.nextStreams.stream1, false)
                    radioStream2.bind(radio.nextStreams.stream2, true)
                    radioStream3.bind(radio.nextStreams.stream3, true)
                } else {
                    radioStreams.setGone()
                }
            } else {
                radioRoot.setGone()
            }
        }
    }
}
