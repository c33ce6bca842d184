/*
 * Binds one radio entry into the compact list row: a header from Radio.title, plus the stream's
 * icon, HTML title and content description. A RadioPlayButtonMediator holds the play button's
 * views, and bind refreshes it with the stream title and playerInfo. Play taps report the adapter
 * position through RadioAdapterCallback, read when the tap happens.
 */
package com.veldevex.bullhorn.ui.viewHolder.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemRadioSmallBinding
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallback
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.view.radio.RadioPlayButtonMediator
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils
import com.veldevex.bullhorn.utils.isFontScaleLarge

internal class RadioSmallItemViewHolder(
    parent: ViewGroup,
    private val callback: RadioAdapterCallback,
    private val binding: BhItemRadioSmallBinding = BhItemRadioSmallBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ),
) : RecyclerView.ViewHolder(binding.root) {

    private val playBtnMediator = RadioPlayButtonMediator(
        btn = binding.radioPlayBtn,
        loadingView = binding.radioPlayBtnLoading,
        iconView = binding.radioPlayBtnIcon,
        titleView = binding.radioPlayBtnTitle,
    )

    init {
        binding.radioPlayBtn.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    /**
     * Only a non-null radio changes the views. For null nothing here runs, and unlike the large
     * row the root is not hidden.
     */
    fun bind(radio: Radio?) {
        if (radio != null) {
            val context = binding.root.context
            binding.root.contentDescription = context.getString(R.string.bh_cd_radio_item, radio.stream.title)

            ImageUtils.loadImage(
                binding.radioIcon, radio.stream.picture, ImageOptions(
                    placeholder = ImagePlaceholderOptions.Drawable(
                        border = ImagePlaceholderBorderOptions(
                            corners = context.resources.getDimension(R.dimen.bh_radio_item_small_corners)
                        )
                    )
                )
            )

            // The header shows the radio's own title, while the line below shows the current
            // stream's title as HTML.
            binding.radioHeader.text = radio.title
            binding.radioTitle.setHtmlText(radio.stream.title)
            // This is set on every bind because holders are reused: with a large font scale the
            // title gets 1 line, otherwise 2.
            binding.radioTitle.maxLines = if (context.isFontScaleLarge()) 1 else 2

            playBtnMediator.update(radio.stream.title, radio.playerInfo)
        }
    }

}
