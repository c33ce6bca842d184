/*
 * An expandable settings row whose extra panel shows a post picture and a description from the
 * view state. The base class adds the panel built here, and render refills it on every state
 * update.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState
import com.veldevex.bullhorn.utils.ImageUtils

class PlayerSettingsInfoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override fun getTitleResId() = R.string.player_settings_info

    override fun getIconResId() = R.drawable.ic_player_settings_info

    override fun isExpandable() = true

    override fun createExpandView(): View? {
        // Inflated without attaching, because the base class adds it to the row's expand container
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.player_settings_expand_info, this, false)
    }

    override fun render(state: PlayerSettingsViewState) {
        super.render(state)
        // Both views live inside the expand panel and are found through this row, since the base
        // init has already attached that panel.
        ImageUtils.loadImage(findViewById<AppCompatImageView>(R.id.post_icon), state.postPictureUrl)
        findViewById<AppCompatTextView>(R.id.post_description).text = state.postDescription
    }
}
