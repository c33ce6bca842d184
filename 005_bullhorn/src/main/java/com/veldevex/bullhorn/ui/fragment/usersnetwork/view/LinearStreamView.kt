/*
 * Shows one linear stream as a card. The render method stores the model and fills in the icon,
 * title, call-in number and the optional next and later entries, while setup wires the play button
 * to a Callback. The click listener reads the stored model at tap time, so setup and render can
 * run in either order, and a tap reports the stream that was rendered most recently.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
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

    interface Callback {
        fun onPlayButtonPressed(linearStream: LinearStream)
    }

    /**
     * This is null until the first render, and the play button ignores taps while it is null.
     */
    private var linearStream: LinearStream? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_linear_stream, this, true)
    }

    fun setup(callback: Callback) {
        findViewById<AppCompatTextView>(R.id.stream_button).setOnClickListener {
            linearStream?.let { stream ->
                callback.onPlayButtonPressed(stream)
            }
        }
    }

    fun render(model: LinearStream) {
        // The model is stored before the views are filled in, so a tap during or after this call
        // reports this stream.
        linearStream = model

        findViewById<ShapeableImageView>(R.id.stream_icon).let {
            ImageUtils.loadImage(it, model.picture)
        }
        findViewById<AppCompatTextView>(R.id.stream_title).text = model.title
        findViewById<AppCompatTextView>(R.id.stream_phone_number).text =
            context.getString(R.string.call_in_number, model.phoneNumber)

        // Null is passed when the model has no next stream, and the same holds below for the later
        // stream.
        findViewById<TextView>(R.id.stream_next).setTextElseGone(
            model.nextStream?.let { context.getString(R.string.stream_next, it.timeStr, it.title) })

        findViewById<TextView>(R.id.stream_later).setTextElseGone(
            model.laterStream?.let { context.getString(R.string.stream_later, it.timeStr, it.title) })
    }

}
