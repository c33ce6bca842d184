/*
 * Base for one player toolbar entry: a frame that inflates the item layout into itself and shows
 * the icon and title its subclass names. The settings model arrives later through setup, and
 * render and onAction are hooks for subclasses to fill in.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.veldevex.bullhorn.databinding.BhPlayerIntToolbarItemBinding
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewModel
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

abstract class PlayerToolbarItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  private val binding: BhPlayerIntToolbarItemBinding

  // ui virtual
  @DrawableRes
  abstract fun getIconResId(): Int
  @StringRes
  abstract fun getTitleResId(): Int

  protected lateinit var model: PlayerSettingsViewModel

  // This runs inside the base constructor, so subclass overrides of the two getters execute before
  // subclass fields are initialized and must return constants.
  init {
    binding = BhPlayerIntToolbarItemBinding.inflate(LayoutInflater.from(context), this, true)
    binding.itemIcon.setImageResource(getIconResId())
    binding.itemTitle.text = context.getString(getTitleResId())
  }

  fun setup(model: PlayerSettingsViewModel, expandCallback: (PlayerToolbarItemView) -> Unit) {
    this@PlayerToolbarItemView.model = model
  }

  open fun render(state: PlayerSettingsViewState) {}

  abstract fun onAction()
}
