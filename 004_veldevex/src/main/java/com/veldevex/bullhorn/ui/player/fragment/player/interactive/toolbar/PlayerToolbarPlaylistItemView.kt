/*
 * Toolbar entry that supplies the playlist icon and playlist title resources to the base item
 * view, which sets both when it is built.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.veldevex.bullhorn.R

class PlayerToolbarPlaylistItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PlayerToolbarItemView(context, attrs, defStyleAttr) {

  @DrawableRes
  override fun getIconResId(): Int {
    // The base constructor calls this before this class is initialized, so a constant is returned.
    return R.drawable.bh_ic_player_playlist
  }

  @StringRes
  override fun getTitleResId(): Int {
    return R.string.bh_player_btn_playlist
  }

  override fun onAction() {

  }

}
