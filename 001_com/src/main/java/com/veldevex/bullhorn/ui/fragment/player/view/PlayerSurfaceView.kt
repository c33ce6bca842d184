/*
 * Provides a SurfaceView that sizes itself to a stored aspect ratio. It hands measurement to
 * ViewUtils, which reports back with final dimensions or, on failure, falls back to the standard
 * SurfaceView measure.
 */
package com.veldevex.bullhorn.ui.fragment.player.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.telvovia.commonlib.utils.CommonUtils
import com.telvovia.commonlib.utils.ViewUtils

class PlayerSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), ViewUtils.MeasureFunction {

    /**
     * Starts square until a ratio is set.
     */
    private var aspectRatio: Float = 1.0f

    /**
     * Returns true and requests a new layout only when the ratio differs from the current one, so
     * repeating the same value causes no relayout.
     */
    fun setAspectRatio(aspectRatio: Float): Boolean {
        if (!CommonUtils.floatEquals(this.aspectRatio, aspectRatio, Float.NaN)) {
            this.aspectRatio = aspectRatio
            requestLayout()
            return true
        }
        return false
    }

    override fun onMeasureFunctionComplete(measuredWidth: Int, measuredHeight: Int) {
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    @SuppressLint("WrongCall")
    override fun onMeasureFunctionFailed(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec,
            aspectRatio, Int.MAX_VALUE, Int.MAX_VALUE)
    }
}
