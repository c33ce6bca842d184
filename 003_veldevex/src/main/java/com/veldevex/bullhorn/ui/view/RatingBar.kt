/*
 * Draws a five-star rating whose fill is set by setValue. init reads the star size and two colours
 * from XML attributes. It then stacks three children in this FrameLayout: a fgColor rectangle, a
 * row of background stars tinted bgColor and a row of foreground stars tinted fgColor. setValue
 * only changes the rectangle's width, so the visible fill follows value times starSize.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import com.veldevex.bullhorn.R

class RatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val ITEMS_COUNT = 5
    }

    private var starSize: Int
    /**
     * The first child, so it is drawn beneath both star rows; setValue resizes only this view.
     */
    private var bgColorView: View

    init {
        var starSize = 0
        var bgColor = 0
        var fgColor = 0
        context.theme.obtainStyledAttributes(attrs, R.styleable.RatingBar, 0, 0).apply {
            try {
                starSize = getDimensionPixelSize(R.styleable.RatingBar_starSize, 0)
                bgColor = getColor(R.styleable.RatingBar_bgColor, 0)
                fgColor = getColor(R.styleable.RatingBar_fgColor, 0)
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws; any
                // attribute left unset gives a size or colour of 0.
                recycle()
            }
        }

        this.starSize = starSize
        this.bgColorView = FrameLayout(context).apply {
            setBackgroundColor(fgColor)
        }.also {
            // Starts at width 0, so no fill shows until setValue is called.
            addView(
                it,
                LayoutParams(0, starSize)
            )
        }

        this.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            repeat(ITEMS_COUNT) {
                addView(
                    AppCompatImageView(context).apply {
                        setImageResource(R.drawable.ic_rating_star_bg)
                        setColorFilter(bgColor)
                    },
                    FrameLayout.LayoutParams(starSize, starSize),
                )
            }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // Added last, so this row draws above the background row and the rectangle.
        this.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            repeat(ITEMS_COUNT) {
                addView(
                    AppCompatImageView(context).apply {
                        setImageResource(R.drawable.ic_rating_star)
                        setColorFilter(fgColor)
                    },
                    FrameLayout.LayoutParams(starSize, starSize),
                )
            }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setValue(value: Float) {
        // Clamped to 0..5, so with starSize 40 a value of 3.5 gives width 140, 7 gives 200 and -1
        // gives 0.
        val fixedValue = value.coerceAtMost(ITEMS_COUNT.toFloat())
            .coerceAtLeast(0f)
        bgColorView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = (fixedValue * starSize).toInt()
        }
    }
}
