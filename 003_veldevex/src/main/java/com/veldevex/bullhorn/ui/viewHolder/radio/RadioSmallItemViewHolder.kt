/*
 * Shows one radio entry in a RecyclerView as a compact card with header, icon, title and play
 * button. Play-button clicks go to the adapter callback by the holder's current position, and the
 * play-button views are refreshed through a RadioPlayButtonMediator built once per holder. bind
 * does nothing when the radio is null.
 */
package com.veldevex.bullhorn.ui.viewHolder.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemRadioSmallBinding
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallback
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.view.radio.RadioPlayButtonMediator
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils
import com.veldevex.bullhorn.utils.isFontScaleLarge

class RadioSmallItemViewHolder(
    parent: ViewGroup,
    private val callback: RadioAdapterCallback,
    private val binding: ItemRadioSmallBinding = ItemRadioSmallBinding.inflate(LayoutInflater.from(parent.context), parent, false),
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Built once and refreshed in bind with the current radio's stream title and player info.
     */
    private val playBtnMediator = RadioPlayButtonMediator(
        binding.radioPlayBtn, binding.radioPlayBtnLoading, binding.radioPlayBtnIcon, binding.radioPlayBtnTitle
    )

    init {
        // bindingAdapterPosition is read when clicked, so the position stays correct after the
        // holder is recycled or rows move.
        binding.radioPlayBtn.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    fun bind(radio: Radio?) {
        with(binding) {
            if (radio != null) {
                val context = root.context
                root.contentDescription = context.getString(R.string.cd_radio_item, radio.stream.title)
                // Placeholder corners use the small-item dimension rather than the large card's.
                ImageUtils.loadImage(radioIcon, radio.stream.picture, ImageOptions(placeholder = ImagePlaceholderOptions.Drawable(
                    border = ImagePlaceholderBorderOptions(corners = context.resources.getDimension(R.dimen.radio_item_small_corners))
                )))
                // The header shows the radio's own title, while the line below shows the current
                // stream's title.
                radioHeader.text = radio.title
                radioTitle.setHtmlText(radio.stream.title)
                // When isFontScaleLarge reports true for this context, the title is limited to one
                // line; otherwise it may take two.
                radioTitle.maxLines = if (isFontScaleLarge(context)) 1 else 2
                playBtnMediator.update(radio.stream.title, radio.playerInfo)
            }
        }
    }
}
