/*
 * Binds a Radio into a small list item with a medium logo, header, HTML title and a play button
 * whose state is set through one mediator. Play presses reach the callback with the holder's
 * adapter position. Unlike the large item, a null radio changes nothing, so the views keep
 * whatever the holder last showed.
 */
package com.veldevex.bullhorn.ui.viewHolder.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemRadioSmallBinding
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallback
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.view.radio.RadioPlayButtonMediator
import com.veldevex.bullhorn.utils.isFontScaleLarge

class RadioSmallItemViewHolder(
    parent: ViewGroup,
    private val callback: RadioAdapterCallback,
    private val binding: BhItemRadioSmallBinding = BhItemRadioSmallBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {
    private val playBtnMediator = RadioPlayButtonMediator(
        root = binding.radioPlayBtn,
        loading = binding.radioPlayBtnLoading,
        icon = binding.radioPlayBtnIcon,
        title = binding.radioPlayBtnTitle
    )

    init {
        binding.radioPlayBtn.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    fun bind(radio: Radio?) {
        if (radio != null) {
            val context = binding.root.context

            binding.root.contentDescription =
                context.getString(R.string.bh_cd_radio_item, radio.stream.title)

            binding.radioLogo.bind(radio.stream.picture, LogoSize.Medium)
            binding.radioHeader.text = radio.title
            binding.radioTitle.setHtmlText(radio.stream.title)
            // The title is limited to one line when the font scale counts as large and to two
            // otherwise. It is set on every bind, so a recycled view follows the current font
            // setting.
            binding.radioTitle.maxLines = if (context.isFontScaleLarge()) 1 else 2
            playBtnMediator.update(radio.stream.title, radio.playerInfo)
        }
    }
}
