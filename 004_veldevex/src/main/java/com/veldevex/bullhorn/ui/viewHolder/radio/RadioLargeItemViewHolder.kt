/*
 * Binds one radio entry into the large list row. It fills the icon, title, content description and
 * an optional strip of three next streams from a Radio. It also hands the play button's views to a
 * RadioPlayButtonMediator, which bind refreshes with the stream title and playerInfo. Play taps go
 * back through RadioAdapterCallback with the adapter position, so the adapter decides what to
 * play.
 */
package com.veldevex.bullhorn.ui.viewHolder.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemRadioLargeBinding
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

/**
 * By default the binding is inflated with parent's layout params but not attached to it, because
 * RecyclerView adds the root itself.
 */
internal class RadioLargeItemViewHolder(
    parent: ViewGroup,
    private val callback: RadioAdapterCallback,
    private val binding: BhItemRadioLargeBinding = BhItemRadioLargeBinding.inflate(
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
            // The position is read when the tap happens, so it follows moves made after bind. It
            // can be RecyclerView.NO_POSITION while the item is being removed.
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    fun bind(radio: Radio?, showStreams: Boolean = true) {
        val context = binding.radioRoot.context

        if (radio != null) {
            binding.radioRoot.setVisible()
            binding.root.contentDescription = context.getString(R.string.bh_cd_radio_item, radio.stream.title)

            ImageUtils.loadImage(
                binding.radioIcon, radio.stream.picture, ImageOptions(
                    placeholder = ImagePlaceholderOptions.Drawable(
                        border = ImagePlaceholderBorderOptions(
                            corners = binding.root.context.resources.getDimension(R.dimen.bh_radio_item_corners)
                        )
                    )
                )
            )

            binding.radioTitle.setHtmlText(radio.stream.title)

            playBtnMediator.update(radio.stream.title, radio.playerInfo)

            // The strip needs both showStreams and a non-null nextStreams. Otherwise it is set
            // gone, so a reused holder never keeps the previous radio's streams.
            if (showStreams && radio.nextStreams != null) {
                binding.radioStreams.setVisible()
                binding.radioStream1.bind(radio.nextStreams.stream1, first = false)
                binding.radioStream2.bind(radio.nextStreams.stream2, first = true)
                binding.radioStream3.bind(radio.nextStreams.stream3, first = true)
            } else {
                binding.radioStreams.setGone()
            }

        } else {
            // A null radio hides the whole row rather than clearing its fields.
            binding.radioRoot.setGone()
        }
    }

}
