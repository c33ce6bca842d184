/*
 * Custom view that inflates an icon-and-title layout and fills it from the BHEmptyPlaceholder XML
 * attributes, using a bundled drawable when no icon attribute is set; later the title can be
 * replaced freely, while the icon can only be swapped for a non-null drawable.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhEmptyPlaceholderBinding

class EmptyPlaceholderView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private val binding: BhEmptyPlaceholderBinding =
    BhEmptyPlaceholderBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    val icon: Drawable?
    val title: String?
    context.theme.obtainStyledAttributes(
      attrs, R.styleable.BHEmptyPlaceholder, 0, 0
    ).apply {
      try {
        icon = getDrawable(R.styleable.BHEmptyPlaceholder_emptyIcon)
        title = getString(R.styleable.BHEmptyPlaceholder_emptyTitle)
      } finally {
        // Recycling in finally returns the TypedArray even if reading an attribute throws.
        recycle()
      }
    }

    binding.contentIcon.apply {
      if (icon != null) {
        setImageDrawable(icon)
      } else {
        setImageResource(R.drawable.bh_ic_empty_placeholder)
      }
    }
    binding.contentTitle.text = title
  }

  /**
   * A null icon is ignored, so the current image, whether the default or the XML icon, stays in
   * place.
   */
  fun setIcon(icon: Drawable?) {
    if (icon != null) {
      binding.contentIcon.setImageDrawable(icon)
    }
  }

  fun setTitle(title: String?) {
    binding.contentTitle.text = title
  }
}
