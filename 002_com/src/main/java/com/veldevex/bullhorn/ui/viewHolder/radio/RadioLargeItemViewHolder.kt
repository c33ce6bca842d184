/*
 * Binds a nullable Radio into a large list item: a null radio hides the whole item, otherwise the
 * logo, HTML title, accessibility label and play button are filled in, and a block of three
 * upcoming streams may be shown. Play presses go to the callback with the holder's adapter
 * position. The play button's root, loading, icon and title views are updated together through one
 * mediator.
 */
package com.veldevex.bullhorn.ui.viewHolder.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemRadioLargeBinding
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallback
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.radio.RadioPlayButtonMediator

/**
 * The binding defaults to inflating the layout without attaching it to parent, because
 * RecyclerView attaches item views itself.
 */
internal class RadioLargeItemViewHolder(
    parent: ViewGroup,
    private val callback: RadioAdapterCallback,
    private val binding: BhItemRadioLargeBinding = BhItemRadioLargeBinding.inflate(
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
            // bindingAdapterPosition is read when the click happens, so the callback gets the
            // current position, which can be RecyclerView.NO_POSITION while the item is being
            // removed.
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    fun bind(radio: Radio?, showStreams: Boolean = true) {
        val context = binding.radioRoot.context
        if (radio != null) {
            binding.radioRoot.setVisible()

            binding.root.contentDescription =
                context.getString(R.string.bh_cd_radio_item, radio.stream.title)

            binding.radioLogo.bind(radio.stream.picture, LogoSize.Large)
            binding.radioTitle.setHtmlText(radio.stream.title)
            playBtnMediator.update(radio.stream.title, radio.playerInfo)

            // The streams block is shown only when showStreams is true and nextStreams is not
            // null. If either check fails the block is hidden, so a recycled holder does not keep
            // the previous radio's streams. The first stream is bound with false and the other two
            // with true.
            if (showStreams && radio.nextStreams != null) {
                binding.radioStreams.setVisible()
                binding.radioStream1.bind(radio.nextStreams!!.stream1, false)
                binding.radioStream2.bind(radio.nextStreams!!.stream2, true)
                binding.radioStream3.bind(radio.nextStreams!!.stream3, true)
            } else {
                binding.radioStreams.setGone()
            }
        } else {
            binding.radioRoot.setGone()
        }
    }
}
