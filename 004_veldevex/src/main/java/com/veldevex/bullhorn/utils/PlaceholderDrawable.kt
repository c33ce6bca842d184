/*
 * Draws an optional wrapped drawable stretched to its own bounds, then an optional unclipped
 * stroke border on top of it. The border is square, or rounded when border.corners is above zero.
 * The paint is set up once at construction from the border, which is fixed for the life of the
 * instance.
 */
package com.veldevex.bullhorn.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

internal class PlaceholderDrawable(
    private val drawable: Drawable?,
    private val border: ImagePlaceholderBorder?
) : Drawable() {
    private val borderPaint = Paint()
    private val borderRect = RectF()

    init {
        border?.let {
            borderPaint.color = it.color
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = it.width
        }
    }

    override fun draw(canvas: Canvas) {
        val rect = bounds

        canvas.save()

        // Не используем clipRoundRect!

        // Рисуем рисунок
        drawable?.let {
            it.bounds = rect
            it.draw(canvas)
        }

        // Обычная (не обрезанная) рамка
        border?.let {
            // Insetting by half the stroke keeps the whole stroke inside the bounds: a width of 4
            // on 100x100 bounds centres the stroke on a rect from 2 to 98.
            val halfStroke = it.width / 2
            borderRect.set(
                rect.left + halfStroke,
                rect.top + halfStroke,
                rect.right.toFloat() - halfStroke,
                rect.bottom.toFloat() - halfStroke
            )
            if (it.corners > 0) {
                canvas.drawRoundRect(borderRect, it.corners, it.corners, borderPaint)
            } else {
                canvas.drawRect(borderRect, borderPaint)
            }
        }

        canvas.restore()
    }

    override fun setAlpha(alpha: Int) { /* не используем */
    }

    override fun setColorFilter(filter: ColorFilter?) { /* не используем */
    }

    /**
     * Reported as translucent in every case, so callers never treat the area as fully covered.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
