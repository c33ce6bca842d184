/*
 * Exposes the player widget from the player fragment package under ui.widget with no added
 * behaviour; @JvmOverloads generates the three view constructors that layout inflation needs.
 */
package com.veldevex.bullhorn.ui.widget

import android.content.Context
import android.util.AttributeSet

class PlayerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.veldevex.bullhorn.ui.fragment.player.widget.PlayerWidget(
    context,
    attrs,
    defStyleAttr
) {
}
