/*
 * Settings option row that takes its title text and accessibility description from XML attributes
 * and, when activated, announces the option as selected by wrapping the description in the
 * bh_cd_option_selected string.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerSettingsOptionBinding

class PlayerSettingsOptionView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private val binding: BhPlayerSettingsOptionBinding =
    BhPlayerSettingsOptionBinding.inflate(LayoutInflater.from(context), this, true)
  private val title: String?
  private val cd: String?

  init {
    context.theme.obtainStyledAttributes(attrs, R.styleable.BHPlayerSettingsOption, 0, 0).apply {
      try {
        title = getString(R.styleable.BHPlayerSettingsOption_title)
        cd = getString(R.styleable.BHPlayerSettingsOption_cd)
      } finally {
        recycle()
      }
    }
    binding.optionTitle.text = title
    contentDescription = cd
  }

  override fun setActivated(activated: Boolean) {
    super.setActivated(activated)
    // Each call rebuilds the description from the stored cd, so toggling back and forth never
    // nests the selected wording.
    contentDescription = if (activated) {
      resources.getString(R.string.bh_cd_option_selected, cd)
    } else {
      cd
    }
  }
}
