/*
 * Wraps an ArcShape in a ShapeDrawable, and the constructor and angle setters pass their angles
 * through setAngles, where NaN means leave that angle unchanged, so a caller can set one angle
 * without touching the other. setAngles repaints only when a value actually changed, and setShape
 * admits only null or an ArcShape so the casts here hold.
 */
package com.telvovia.commonlib.ui.views.drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;

@SuppressWarnings("unused")
public class ArcShapeDrawable extends ShapeDrawable {
    public ArcShapeDrawable() {
        this(0.0f, 0.0f);
    }

    public ArcShapeDrawable(float startAngle, float sweepAngle) {
        super(new ArcShape());
        setAngles(startAngle, sweepAngle);
    }

    /**
     * Returns null once setShape(null) has cleared the shape.
     */
    public ArcShape getArcShape() {
        final Shape shape = getShape();
        if (shape instanceof ArcShape) {
            return (ArcShape) shape;
        }
        return null;
    }

    public void setStartAngle(final float startAngle) {
        setAngles(startAngle, Float.NaN);
    }

    public void setSweepAngle(final float sweepAngle) {
        setAngles(Float.NaN, sweepAngle);
    }

    public void setSweepAngleByPercentage(final float percentage) {
        final float sweepAngle = 360.0f * percentage;
        // Takes a fraction of a full turn: 0.25 gives 90 degrees, 1.5 gives 540 clamped to 360, -2
        // gives -360; a NaN fraction stays NaN through the clamp and is then ignored by setAngles.
        setAngles(Float.NaN, Math.min(Math.max(sweepAngle, -360.0f), 360.0f));
    }

    private void setAngles(final float startAngle, final float sweepAngle) {
        final Shape shape = getShape();
        if (shape instanceof ArcShape) {
            boolean isUpdated = false;

            final ArcShape arcShape = (ArcShape) shape;
            // NaN and infinite angles are skipped, and so is a value CommonUtils.floatEquals
            // reports equal to the current one, so repeated calls with the same angle do not
            // repaint.
            if (!Float.isNaN(startAngle) && !Float.isInfinite(startAngle) && !CommonUtils.floatEquals(arcShape.getStartAngle(), startAngle, Float.NaN)) {
                isUpdated = true;
                arcShape.setStartAngle(startAngle);
            }

            if (!Float.isNaN(sweepAngle) && !Float.isInfinite(sweepAngle) && !CommonUtils.floatEquals(arcShape.getSweepAngle(), sweepAngle, Float.NaN)) {
                isUpdated = true;
                arcShape.setSweepAngle(sweepAngle);
            }

            if (isUpdated) {
                invalidateSelf();
            }
        } else if (shape != null) {
            Assert.ASSERT();
        }
    }

    @Override
    public void setShape(final Shape shape) {
        if (Assert.ASSERT(shape == null || shape instanceof ArcShape)) {
            super.setShape(shape);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(final Shape shape, final Canvas canvas, final Paint paint) {
        super.onDraw(shape, canvas, paint);
    }
}
