/*
 * Renders one upcoming radio stream as a row: its medium-size logo, a title built from the stream
 * time, and an accessibility description. The later flag switches both texts between the "next"
 * and "later" string resources.
 */
package com.veldevex.bullhorn.ui.view.radio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemRadioStreamBinding
import com.veldevex.bullhorn.domain.radio.model.RadioStreamNext
import com.veldevex.bullhorn.ui.model.LogoSize

class RadioStreamItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = BhItemRadioStreamBinding.inflate(LayoutInflater.from(context), this)

    fun bind(stream: RadioStreamNext, later: Boolean) {
        binding.radioStreamLogo.bind(stream.picture, LogoSize.Medium)
        // The visible title is formatted with the time only, e.g. the next-stream string filled
        // with timeStr.
        binding.radioStreamTitle.text = context.getString(
            if (later) R.string.bh_post_stream_later else R.string.bh_post_stream_next,
            stream.timeStr
        )
        // Lets the row take focus in touch mode, in addition to holding the description set below.
        isFocusableInTouchMode = true
        // Unlike the visible title, the description is formatted with both the stream title and
        // its time.
        contentDescription = context.getString(
            if (later) R.string.bh_cd_radio_later else R.string.bh_cd_radio_next,
            stream.title, stream.timeStr)
    }

}
