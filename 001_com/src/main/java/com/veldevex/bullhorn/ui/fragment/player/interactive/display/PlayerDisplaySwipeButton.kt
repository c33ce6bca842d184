/*
 * Draws a frame layout that inflates its own swipe-button layout, passes clicks on the inner
 * container to a Callback, and switches its icon between expand and collapse.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.veldevex.bullhorn.R

class PlayerDisplaySwipeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onPressed()
    }

    init {
        // Passing attachToRoot as true adds the inflated children directly to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.player_int_swipe_button, this, true)
    }

    fun setup(callback: Callback) {
        // Clicks are only reported after setup has been called, because the container has no
        // listener until then.
        findViewById<FrameLayout>(R.id.player_swipe_btn_cnt)!!.setOnClickListener { callback.onPressed() }
    }

    fun onExpandChanged(isExpanded: Boolean) {
        // true shows the collapse icon and false shows the expand icon.
        findViewById<AppCompatImageView>(R.id.player_swipe_btn)!!.setImageResource(
            if (isExpanded)
                R.drawable.ic_player_collapse
            else R.drawable.ic_player_expand
        )
    }
}
