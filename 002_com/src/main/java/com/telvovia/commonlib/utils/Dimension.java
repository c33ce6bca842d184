package com.telvovia.commonlib.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for sizes.
 */
public final class Dimension {

    private Dimension() {
    }

    /** Density-independent pixels to pixels, rounded to the nearest pixel. */
    public static int dpToPixels(final Context context, final float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
