/*
 * Two controls that exclude each other: a live marker shown while the stream mode is live, and a
 * skip-to-live button shown otherwise. A press on the skip-to-live button goes to the callback
 * given in setup, and render only switches which of the two is visible.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerDisplayLiveButtons @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onSkipToLivePressed()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.player_int_live_buttons, this, true)
    }

    fun setup(callback: Callback) {
        // The empty listener still makes the marker clickable, so a tap on it is consumed and does
        // nothing.
        liveBtn.setOnClickListener {
            // ignore
        }
        skipToLiveBtn.setOnClickListener {
            callback.onSkipToLivePressed()
        }
    }

    fun render(isLive: Boolean) {
        liveBtn.setVisibleElseGone(isLive)
        skipToLiveBtn.setVisibleElseGone(!isLive)
    }

    private val liveBtn
        get() = findViewById<AppCompatTextView>(R.id.player_live_btn)!!

    private val skipToLiveBtn
        get() = findViewById<LinearLayout>(R.id.player_skip_to_live_btn)!!
}
