/*
 * Draws a five-star rating from stacked layers inside one FrameLayout. The bottom layer is a solid
 * block in fgColor whose width tracks the value; above it sits a row of stars tinted bgColor, and
 * on top a row of stars tinted fgColor. Sizes and colors come from XML attributes read once in
 * init. setValue later resizes only the block, so the layers must keep this order.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.veldevex.bullhorn.R

class RatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val ITEMS_COUNT = 5
    }

    private lateinit var bgColorView: View
    /**
     * Edge of one square star in pixels. It sizes every star and converts the value into the
     * block's width. If the attribute is missing it stays 0, which collapses every layer.
     */
    private var starSize = 0

    init {
        var bgColor = Color.TRANSPARENT
        var fgColor = Color.TRANSPARENT
        context.theme.obtainStyledAttributes(attrs, R.styleable.BHRatingBar, 0, 0).apply {
            try {
                starSize = getDimensionPixelSize(R.styleable.BHRatingBar_starSize, 0)
                bgColor = getColor(R.styleable.BHRatingBar_bgColor, 0)
                fgColor = getColor(R.styleable.BHRatingBar_fgColor, 0)
            } finally {
                recycle()
            }
        }

        FrameLayout(context).apply {
            setBackgroundColor(fgColor)
            bgColorView = this
        }.also {
            // The block starts at width 0, so nothing is filled until setValue runs.
            addView(it, LayoutParams(0, starSize))
        }

        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }.also { bg ->
            addView(bg, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

            // Although fg is created inside bg's also block, it is added to the RatingBar itself,
            // because also leaves this as the outer view. So it overlays bg rather than nesting in
            // it.
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }.also { fg ->
                addView(fg, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

                repeat(ITEMS_COUNT) {
                    AppCompatImageView(context).apply {
                        setImageResource(R.drawable.bh_ic_rating_star_bg)
                        setColorFilter(bgColor)
                    }.also {
                        bg.addView(it, LayoutParams(starSize, starSize))
                    }

                    AppCompatImageView(context).apply {
                        setImageResource(R.drawable.bh_ic_rating_star)
                        setColorFilter(fgColor)
                    }.also {
                        fg.addView(it, LayoutParams(starSize, starSize))
                    }
                }
            }
        }
    }

    fun setValue(value: Float) {
        // Clamps the value to 0..5, and the width is then value times starSize. For example, 3.5
        // with starSize 40 gives 140 px, while 7 clamps to 5 and gives 200 px.
        val fixedValue = value.coerceAtMost(ITEMS_COUNT.toFloat()).coerceAtLeast(0f)
        // The cast holds because the block was added with FrameLayout.LayoutParams, which extend
        // MarginLayoutParams. Reassigning the params requests a new layout.
        val params = bgColorView.layoutParams as ViewGroup.MarginLayoutParams
        params.width = (fixedValue * starSize).toInt()
        bgColorView.layoutParams = params
    }

}
