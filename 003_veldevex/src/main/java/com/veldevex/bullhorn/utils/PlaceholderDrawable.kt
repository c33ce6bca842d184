/*
 * A drawable that paints an optional inner drawable stretched to its own bounds, then strokes an
 * optional border over it. The border paint is set up once at construction, and each draw insets
 * the stroke so that it stays inside the bounds.
 */
package com.veldevex.bullhorn.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

internal class PlaceholderDrawable(private val drawable: Drawable?, private val border: ImagePlaceholderBorder?) : Drawable() {

    private val borderPaint = Paint()
    private val borderRect = RectF()

    init {
        // The paint is only configured when a border exists, because draw uses it only in that
        // case.
        this.border?.let { border->
            borderPaint.setColor(border.color);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border.width.toFloat());
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        canvas.save()

        // The inner drawable's bounds are reset on every draw, so it follows any bounds change on
        // this drawable.
        drawable?.also {
            it.bounds = bounds
            it.draw(canvas)
        }

        border?.also { border->
            val halfWidth = (border.width / 2).toFloat();
            borderRect.set(bounds.left + halfWidth, bounds.top + halfWidth, bounds.right - halfWidth, bounds.bottom - halfWidth);

            // A positive corners value is used as both radii of a rounded rectangle. Zero or less
            // draws square corners.
            if (border.corners > 0) {
                canvas.drawRoundRect(borderRect, border.corners, border.corners, borderPaint)
            } else {
                canvas.drawRect(borderRect, borderPaint)
            }
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(filter: ColorFilter?) {

    }

    /**
     * This always reports translucent, whatever the inner drawable contains.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
