/*
 * Star rating display built in code from three stacked children: a colored strip, a row of
 * background stars and a row of foreground stars. They are added in that order, so both rows draw
 * above the strip. Sizes and colors come from XML attributes that are read once at construction.
 * setValue only changes the strip's width, so the colored part covers as many star widths as the
 * value says.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import com.veldevex.bullhorn.R
import kotlin.jvm.JvmOverloads

class RatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var bgColorView: View
    /**
     * Width and height of each star in pixels; it is 0 when the attribute is absent, which makes
     * every child zero-sized.
     */
    private var starSize = 0

    init {
        var bgColor = Color.TRANSPARENT
        var fgColor = Color.TRANSPARENT

        context.theme.obtainStyledAttributes(attrs, R.styleable.RatingBar, 0, 0).apply {
            try {
                starSize = getDimensionPixelSize(R.styleable.RatingBar_starSize, 0)
                bgColor = getColor(R.styleable.RatingBar_bgColor, Color.TRANSPARENT)
                fgColor = getColor(R.styleable.RatingBar_fgColor, Color.TRANSPARENT)
            } finally {
                recycle()
            }
        }

        // Filled strip behind the stars; its width reflects the current value
        bgColorView = FrameLayout(context).apply {
            setBackgroundColor(fgColor)
            // The strip starts at zero width, so nothing is filled until setValue runs.
            this@RatingBar.addView(this, LayoutParams(0, starSize))
        }

        val bgLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            this@RatingBar.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        val fgLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            this@RatingBar.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        // Each pass adds one star to each row, giving five stars per row, aligned because both use
        // the same size.
        repeat(ITEMS_COUNT) {
            AppCompatImageView(context).apply {
                setImageResource(R.drawable.ic_rating_star_bg)
                setColorFilter(bgColor)
                bgLayout.addView(this, LayoutParams(starSize, starSize))
            }

            AppCompatImageView(context).apply {
                setImageResource(R.drawable.ic_rating_star)
                setColorFilter(fgColor)
                fgLayout.addView(this, LayoutParams(starSize, starSize))
            }
        }
    }

    fun setValue(value: Float) {
        // Clamps the value to 0..5. For example, 3.5 with starSize 40 gives a strip 140 pixels
        // wide, 7 is treated as 5, and a negative value gives width 0.
        val fixedValue = value.coerceAtMost(ITEMS_COUNT.toFloat()).coerceAtLeast(0f)
        bgColorView.updateLayoutParams<MarginLayoutParams> {
            width = (fixedValue * starSize).toInt()
        }
    }

    companion object {
        private const val ITEMS_COUNT = 5
    }
}
