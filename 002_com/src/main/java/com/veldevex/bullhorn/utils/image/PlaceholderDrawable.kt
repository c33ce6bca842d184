/*
 * Drawable that draws an optional wrapped drawable stretched to its own bounds, then optionally
 * strokes a border on top. Rounded corners are used when the corner value is positive. Alpha and
 * color filters are ignored, and the drawable always reports translucent.
 */
package com.veldevex.bullhorn.utils.image

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

@Suppress("DEPRECATION")
internal class PlaceholderDrawable(
    private val drawable: Drawable?,
    private val border: ImagePlaceholderBorder?
): Drawable() {

    private val borderPaint = Paint()
    private val borderRect = RectF()

    /**
     * The paint is configured only when there is a border. Without one, draw never uses it.
     */
    init {
        if (border != null) {
            borderPaint.color = border.color
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = border.width
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        canvas.save()
        drawable?.let {
            // The wrapped drawable is resized to the current bounds on every draw.
            it.bounds = bounds
            it.draw(canvas)
        }
        if (border != null) {
            // Inset by half the stroke so the border stays inside the bounds
            val halfWidth = border.width / 2
            // With width 4 and bounds 0..100, the rect is 2..98, so the stroke covers 0..4 and
            // 96..100.
            borderRect.set(
                bounds.left + halfWidth, bounds.top + halfWidth,
                bounds.right - halfWidth,
                bounds.bottom - halfWidth
            )
            // A corner value of 0 or less gives a square-cornered rectangle.
            if (border.corners > 0) {
                canvas.drawRoundRect(borderRect, border.corners, border.corners, borderPaint)
            } else {
                canvas.drawRect(borderRect, borderPaint)
            }
        }
        canvas.restore()
    }

    /**
     * Alpha and color filters are not passed on to the wrapped drawable or to the border paint.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
