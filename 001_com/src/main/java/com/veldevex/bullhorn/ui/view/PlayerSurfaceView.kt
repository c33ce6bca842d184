/*
 * SurfaceView sized from a stored aspect ratio. onMeasure passes the work to
 * ViewUtils.measureViewByAspectRatio, which reports back through the MeasureFunction callbacks.
 * One callback applies the computed size, and the other falls back to SurfaceView's default
 * measuring.
 */
package com.veldevex.bullhorn.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.telvovia.commonlib.utils.CommonUtils
import com.telvovia.commonlib.utils.ViewUtils

class PlayerSurfaceView: SurfaceView, ViewUtils.MeasureFunction {

    private var aspectRatio = 1.0f

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int): super(context, attrs, defaultStyle)


    /**
     * Returns false and skips the layout pass when CommonUtils.floatEquals finds the ratio
     * unchanged. Otherwise it stores the ratio, requests a new measure and returns true.
     */
    fun setAspectRatio(aspectRatio: Float):Boolean {
        return if (CommonUtils.floatEquals(this.aspectRatio, aspectRatio, Float.NaN)) {
            return false
        } else {
            this.aspectRatio = aspectRatio
            requestLayout()
            true
        }
    }

    override fun onMeasureFunctionComplete(measuredWidth: Int, measuredHeight: Int) {
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * The direct call to super.onMeasure is why the lint check is suppressed.
     */
    @SuppressLint("WrongCall")
    override fun onMeasureFunctionFailed(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * This override never calls setMeasuredDimension itself, so the helper must end in one of the
     * two callbacks above.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ViewUtils.measureViewByAspectRatio(
            this, widthMeasureSpec, heightMeasureSpec,
            aspectRatio,
            Int.MAX_VALUE, Int.MAX_VALUE
        )
    }
}
