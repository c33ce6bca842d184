/*
 * Shows one upcoming radio stream as an icon and a title line. bind loads the stream picture
 * through ImageUtils with a rounded-corner error placeholder. It then uses the later flag to
 * choose between the next and later string resources, for both the visible title and the spoken
 * content description.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemRadioStreamBinding
import com.veldevex.bullhorn.domain.radio.model.RadioStreamNext
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class RadioStreamItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the item layout with this view passed as its parent.
     */
    private val binding = ItemRadioStreamBinding.inflate(LayoutInflater.from(context), this)

    fun bind(stream: RadioStreamNext, later: Boolean) {
        ImageUtils.loadImage(
            binding.radioStreamIcon,
            stream.picture,
            ImageOptions(
                placeholderOptions = ImagePlaceholderOptions.Drawable(
                    error = ImagePlaceholderBorderOptions(
                        corners = binding.root.context.resources.getDimension(R.dimen.radio_item_corners)
                    )
                )
            )
        )
        // Only the time goes into the visible title; the content description below adds the stream
        // title as well.
        binding.radioStreamTitle.text = context.getString(
            if (later) R.string.radio_stream_later else R.string.radio_stream_next,
            stream.timeStr,
        )
        isFocusableInTouchMode = true
        contentDescription = context.getString(
            if (later) R.string.cd_radio_later else R.string.cd_radio_next,
            stream.title,
            stream.timeStr,
        )
    }
}
