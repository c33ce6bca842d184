/*
 * Shows one upcoming radio stream as a row. bind loads the stream picture into the icon and
 * formats the title from the stream time. It also sets a spoken description, and one flag chooses
 * between the "later" and "next" strings.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemRadioStreamBinding
import com.veldevex.bullhorn.domain.radio.model.RadioStreamNext
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class RadioStreamItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The two-argument binding inflate adds the layout's views straight to this ConstraintLayout,
     * so they exist as soon as the view is constructed.
     */
    private val binding = BhItemRadioStreamBinding.inflate(LayoutInflater.from(context), this)

    fun bind(stream: RadioStreamNext, later: Boolean) {
        ImageUtils.loadImage(
            binding.radioStreamIcon,
            stream.picture,
            ImageOptions(
                placeholder = ImagePlaceholderOptions.Drawable(
                    border = ImagePlaceholderBorderOptions(
                        corners = binding.root.context.resources.getDimension(R.dimen.bh_radio_item_corners),
                    )
                )
            )
        )

        // The later flag picks between two format strings, and both receive only timeStr, so
        // stream.title cannot appear in the visible title.
        binding.radioStreamTitle.text =
            context.getString(
                if (later) R.string.bh_post_stream_later
                else R.string.bh_post_stream_next,
                stream.timeStr
            )

        isFocusableInTouchMode = true
        // Unlike the visible text, the description is formatted with both stream.title and
        // timeStr.
        contentDescription =
            context.getString(
                if (later) R.string.bh_cd_radio_later
                else R.string.bh_cd_radio_next,
                stream.title, stream.timeStr
            )
    }

}
