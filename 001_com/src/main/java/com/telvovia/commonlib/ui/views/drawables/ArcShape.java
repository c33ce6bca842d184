/*
 * Holds a start and sweep angle in degrees and draws that arc inside the rectangle its
 * ShapeDrawable sizes it to; the setters only store the values, which draw reads on each call.
 */
package com.telvovia.commonlib.ui.views.drawables;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

@SuppressWarnings("unused")
public class ArcShape extends RectShape {
    private final RectF mRect = new RectF();
    private float mStartAngle = 0;
    private float mSweepAngle = 0;

    public ArcShape() {
        super();
    }

    public ArcShape(float startAngle, float sweepAngle) {
        super();
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
    }

    public void setStartAngle(float startAngle) {
        mStartAngle = startAngle;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        mSweepAngle = sweepAngle;
    }

    public float getSweepAngle() {
        return mSweepAngle;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        mRect.set(rect());
        // Stroked paints pull the oval in by the stroke width on each side so the stroke, centered
        // on the path, stays inside the rect: a 4 px stroke turns a 100 px box into a 92 px oval.
        if (paint.getStyle() == Paint.Style.STROKE || paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
            mRect.inset(paint.getStrokeWidth(), paint.getStrokeWidth());
        }
        canvas.drawArc(mRect, mStartAngle, mSweepAngle, false, paint);
    }

    @Override
    public void getOutline(Outline outline) {
    }
}
