/*
 * SurfaceView that sizes itself to a stored width-to-height ratio by delegating measurement to
 * ViewUtils.measureViewByAspectRatio, which reports back through the MeasureFunction callbacks: a
 * completed measure sets the size directly, a failed one falls back to SurfaceView's own
 * measuring.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.telvovia.commonlib.utils.CommonUtils
import com.telvovia.commonlib.utils.ViewUtils

class PlayerSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SurfaceView(context, attrs, defStyleAttr), ViewUtils.MeasureFunction {

    /**
     * Square until setAspectRatio is called.
     */
    private var aspectRatio = 1f

    /**
     * Returns true and requests layout only when floatEquals reports the new ratio as different,
     * so callers can skip their own relayout otherwise.
     */
    fun setAspectRatio(aspectRatio: Float): Boolean {
        if (!CommonUtils.floatEquals(this.aspectRatio, aspectRatio, Float.NaN)) {
            this.aspectRatio = aspectRatio
            requestLayout()
            return true
        }
        return false
    }

    override fun onMeasureFunctionComplete(width: Int, height: Int) {
        setMeasuredDimension(width, height)
    }

    @SuppressLint("WrongCall")
    override fun onMeasureFunctionFailed(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, aspectRatio,
                Integer.MAX_VALUE, Integer.MAX_VALUE)
    }
}
