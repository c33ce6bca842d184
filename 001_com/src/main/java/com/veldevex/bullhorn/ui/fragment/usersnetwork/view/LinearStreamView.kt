/*
 * A card view for one linear stream that inflates item_linear_stream into itself once at
 * construction. render stores the model and fills the icon, title, call-in line and the optional
 * next and later lines. setup attaches the play button listener, which reads the most recently
 * rendered stream at click time, so the order of setup and render does not matter.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.linearstream.model.LinearStream
import com.veldevex.bullhorn.ui.utils.setTextElseGone
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

class LinearStreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first render, so a play tap before that does nothing.
     */
    private var linearStream: LinearStream? = null

    interface Callback {
        fun onPlayButtonPressed(linearStream: LinearStream)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_linear_stream, this, true)
    }

    fun setup(
        callback: Callback
    ) {
        // Calling setup again replaces the previous listener rather than adding another one.
        findViewById<AppCompatTextView>(R.id.stream_button).setOnClickListener {
            linearStream?.let { callback.onPlayButtonPressed(it) }
        }
    }

    fun render(
        model: LinearStream
    ) {
        linearStream = model

        val streamIcon = findViewById<ShapeableImageView>(R.id.stream_icon)
        ImageUtils.loadImage(streamIcon, model.picture)

        findViewById<AppCompatTextView>(R.id.stream_title).text = model.title

        // Every stream shows this same number; the model supplies no phone number.
        findViewById<AppCompatTextView>(R.id.stream_phone_number).text =
            context.getString(R.string.call_in_number, "1-800-555-0199")

        // Null is passed when the model has no next stream; otherwise its time and title fill the
        // stream_next format.
        findViewById<AppCompatTextView>(R.id.stream_next).setTextElseGone(
            model.nextStream?.let {
                context.getString(
                    R.string.stream_next,
                    it.timeStr,
                    it.title
                )
            }
        )

        // Same rule as the next-stream line, using laterStream and the stream_later format.
        findViewById<AppCompatTextView>(R.id.stream_later).setTextElseGone(
            model.laterStream?.let {
                context.getString(
                    R.string.stream_later,
                    it.timeStr,
                    it.title
                )
            }
        )
    }
}
